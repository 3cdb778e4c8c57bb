/*
 * Holds an immutable latitude, longitude and label that can only be created through the nested
 * Builder, since the constructor is private.
 */
package ir.talriza.androidsdk.location;

/**
 * A geographic point with a label.
 */
public class GeoPoint {

    private final double latitude;
    private final double longitude;
    private final String label;

    private GeoPoint(double latitude, double longitude, String label) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.label = label;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Any setter left uncalled keeps its default, so build() gives 0.0 for a missing coordinate
     * and a null label. A builder can be reused, and each build() returns a new point with the
     * values set so far.
     */
    public static class Builder {

        private double latitude;
        private double longitude;
        private String label;

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public GeoPoint build() {
            return new GeoPoint(latitude, longitude, label);
        }

    }
}
