package ir.talriza.androidsdk.location;

import android.content.Context;
import android.location.Location;

/**
 * The location section of a request: the encrypted location the Bazaar app provides, and the
 * coordinates of the last known location from Google Play services or, failing that, the
 * platform's location manager (0, 0 when neither knows one).
 */
public class LocationInfo {

    private static volatile LocationInfo instance;

    private final Context context;

    public static LocationInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationInfo.class) {
                if (instance == null) {
                    instance = new LocationInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private LocationInfo(Context context) {
        this.context = context;
    }

    public String getEncrypted() {
        return BazaarInfo.getInfo(context);
    }

    public double getLatitude() {
        return getGeoPoint().getLatitude();
    }

    public double getLongitude() {
        return getGeoPoint().getLongitude();
    }

    private GeoPoint getGeoPoint() {
        Location location = GoogleLocationProvider.getInstance(context).getLocation(context);
        if (location == null) {
            location = PlatformLocationProvider.getInstance(context).getLocation(context);
        }
        GeoPoint.Builder builder = new GeoPoint.Builder();
        if (location != null) {
            builder.setLatitude(location.getLatitude())
                    .setLongitude(location.getLongitude())
                    .setLabel(location.getProvider());
        }
        return builder.build();
    }
}
