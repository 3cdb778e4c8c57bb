/*
 * Gives the device location as a string. It prefers a value read from a content URI and falls back
 * to a network location fix. A lazily created singleton takes its Context from AdClient and, when
 * first built, asks for one network location update delivered on the main looper; refreshLocation
 * asks again. formatLocation reads the static lastLocation and writes it as longitude_latitude.
 */
package ir.talriza.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import java.util.Locale;

class LocationProvider {
    private static LocationProvider instance = null;
    private Context context = null;
    /**
     * Makes sure a failed URI lookup is logged at most once for each instance.
     */
    private boolean locationFailureLogged = false;

    static Location lastLocation = null;

    private LocationProvider(){
        context = AdClient.getInstance().getContext();
        requestNetworkLocation();
    }

    static LocationProvider getInstance(){
        if (instance == null){
            instance = new LocationProvider();
        }
        return instance;
    }

    /**
     * Returns the first column of the first row. It returns null, and logs once, when the query
     * throws or when the cursor is null or empty.
     */
    private String queryStringFromUri(String uriString) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(uriString);
        try {
            Cursor cur = cr.query(uri, null, null, null, null);
            String result = null;
            boolean found = false;
            try {
                if (cur != null && cur.moveToFirst()) {
                    result = cur.getString(0);
                    found = true;
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            if (found) {
                return result;
            }
        } catch (Exception e) {
            // reported below together with the empty-result case
        }
        // An empty result counts as a failure as well
        if (!locationFailureLogged) {
            AdLog.error("Location method 1 failed");
            locationFailureLogged = true;
        }
        return null;
    }

    private void requestNetworkLocation() {
        LocationManager lm =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        AdLocationListener listener = new AdLocationListener(this);
        try {
            // requestSingleUpdate throws SecurityException when location permission is missing and
            // IllegalArgumentException when the device has no network provider; both are caught so
            // construction still finishes.
            lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,listener,
                    Looper.getMainLooper());
        } catch (SecurityException e) {
            AdLog.log(LogLevel.Warn, "Adad can not provide better ads using location " +
                    "since this permission is not present in application manifest: " +
                    "android.permission.ACCESS_COARSE_LOCATION");
        } catch (IllegalArgumentException e) {
            // No network location provider on this device: the location stays unknown.
        }
    }

    private String formatLocation() {
        String result = null;
        if (lastLocation != null) {
            // Locale.ENGLISH keeps a dot as the decimal mark whatever the device locale. For
            // example, longitude 51.4 and latitude 35.7 give "51.400000_35.700000".
            result = String.format(Locale.ENGLISH, "%f_%f",
                    lastLocation.getLongitude(),
                    lastLocation.getLatitude());
        }
        return result;
    }

    String getLocationFromUri(String uriString) {
        return queryStringFromUri(uriString);
    }

    /**
     * Tries the URI value first, then the formatted lastLocation, and returns "" when neither is
     * available, so it never returns null.
     */
    String getLocationOrEmpty(String uriString) {
        String result = getLocationFromUri(uriString);
        if (result == null) {
            result = formatLocation();
            if (result == null) {
                return "";
            }
        }
        return result;
    }

    void refreshLocation(){
        // Calls through getInstance, which also creates the singleton if it does not exist yet.
        getInstance().requestNetworkLocation();
    }

    String getLocationString() {
        return formatLocation();
    }
}
