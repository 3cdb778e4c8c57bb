/*
 * Carries location for an ad request as an encrypted string plus latitude and longitude, written
 * under three capitalized keys. Unset coordinates are sent as 0.0.
 */
package ir.talriza.androidsdk.request;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationEntity {
    private String encrypted;
    private double latitude;
    private double longitude;

    public LocationEntity() {
    }

    public LocationEntity setEncrypted(String encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public LocationEntity setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public LocationEntity setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        // A null encrypted value removes the key rather than writing null.
        result.put("Encrypted", encrypted);
        // JSONObject.put rejects NaN and infinite doubles with JSONException, so such a coordinate
        // makes toJson throw and toString return null after logging.
        result.put("Latitude", latitude);
        result.put("Longitude", longitude);
        return result;
    }

    @Override
    public String toString() {
        String result = null;
        try {
            result = toJson().toString();
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK",
                    "LocationEntity toString error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return result;
    }
}
