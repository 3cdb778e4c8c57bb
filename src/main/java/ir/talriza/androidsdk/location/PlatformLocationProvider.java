package ir.talriza.androidsdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.log.Logger;

import ir.talriza.androidsdk.device.DisplayUtils;
import ir.talriza.androidsdk.device.Preconditions;

import java.math.BigDecimal;

/**
 * Provides the client with the available last known readymade copy of the location info.
 */
class PlatformLocationProvider implements LocationListener {

    /**
     * PlatformLocationProvider object instance
     */
    private static volatile PlatformLocationProvider instance;

    /**
     * Location which contains the location parameters.
     */
    private Location location;

    /**
     * Singleton implementation pattern.
     */
    public static PlatformLocationProvider getInstance(final Context context) {
        // Same double-checked locking as the Google provider. Only the first caller's context is
        // used.
        if (instance == null) {
            synchronized (PlatformLocationProvider.class) {
                if (instance == null) {
                    instance = new PlatformLocationProvider(context);
                }
            }
        }
        return instance;
    }


    /**
     * Queries the best location available, caches it and registers for location updates.
     *
     * @param context Context to retrieve location from.
     */
    private PlatformLocationProvider(final Context context) {
        // With NORMAL precision, decimalPlaces has no effect, because truncation applies only to
        // TRUNCATED.
        location = getBestLocation(context, 0, LocationPrecision.NORMAL);

        final LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // GPS is preferred, and only one provider is registered. GPS needs fine permission, while
        // NETWORK accepts fine or coarse. Updates come at most every 1000 ms and only after a 100
        // m move. This overload delivers callbacks on the calling thread's Looper, so the first
        // getInstance call must come from a thread that has one.
        if (Provider.GPS.isAvailable(context)) {
            locationManager
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 100, this);
        } else if (Provider.NETWORK.isAvailable(context)) {
            locationManager
                    .requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 100, this);
        } else {
            Logger.debug("SAMPLE_SDK", "GPS or Network permission does not granted");
        }
    }


    /**
     * return current last known or current updated location parameters.
     *
     * @return {@link Location} Current last known or updated location parameters.
     */
    public Location getLocation(Context context) {

        // Returns null when permission is missing, even if a location was cached earlier.
        if (!Provider.GPS.isAvailable(context) && !Provider.NETWORK.isAvailable(context)) {
            Logger.debug("SAMPLE_SDK", "GPS or Network permission does not granted");
            return null;
        }

        return location;
    }


    @Override
    public void onLocationChanged(Location location) {
        // Fixes from the registered provider overwrite the snapshot taken in the constructor.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Logger.debug("SAMPLE_SDK", "Location status changed, " + i);
    }

    @Override
    public void onProviderEnabled(String s) {
        Logger.debug("SAMPLE_SDK", "Location provider enabled");

    }

    @Override
    public void onProviderDisabled(String s) {
        Logger.debug("SAMPLE_SDK", "Location provide disabled");

    }


    /**
     * Retrieves newest location from all location providers: GPS and NETWORK.
     *
     * @param context               Context to be used to access GPS and NETWORK location providers.
     * @param decimalPlaces         Number of decimal places kept when the location is truncated.
     * @param minimumLocationAccess Location access level from {@link LocationPrecision}
     * enumeration.
     * @return Newest last known location retrieved from all location providers. {@code null} will
     * be returned if location access is disabled.
     */
    @Nullable
    private static Location getBestLocation
    (@NonNull final Context context,
     final int decimalPlaces,
     @NonNull final LocationPrecision minimumLocationAccess) {

        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(minimumLocationAccess);

        // If location access is disabled.
        if (minimumLocationAccess == LocationPrecision.DISABLED) {
            return null;
        }

        // Retrieves location from both location providers: GPS and NETWORK.
        final Location gpsData = getLocationFromProvider(context, Provider.GPS);
        final Location networkData = getLocationFromProvider(context, Provider.NETWORK);

        // Check location data validity.
        if (gpsData == null && networkData == null) {
            return null;
        }

        // Choose the more recently updated location.
        final Location newestLocation = pickNewerLocation(gpsData, networkData);

        // Truncate location if necessary.
        if (minimumLocationAccess == LocationPrecision.TRUNCATED) {
            // Truncation changes the Location object from the LocationManager in place rather than
            // a copy made here.
            truncateLocation(newestLocation, decimalPlaces);
        }
        return newestLocation;
    }

    /**
     * Returns the last known location from a given location provider.
     *
     * @param context  Context to be used to get the location service.
     * @param provider Provider from which to return the last known location.
     * @return The last known location from the location provider, or {@code null} if there is no
     * last known location.
     */
    @Nullable
    private static Location getLocationFromProvider
    (@NonNull final Context context, @NonNull final Provider provider) {

        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(provider);

        Location location = null;
        if (provider.isAvailable(context)) {
            // Request location from the provider.
            final LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            try {
                // This returns null when the provider has no last fix yet.
                location = locationManager.getLastKnownLocation(provider.toString());
            } catch (SecurityException e) {
                Logger.debug("SAMPLE_SDK", "Failed to retrieve location from " + provider.toString()
                        + " provider: access appears to be disabled.");
            } catch (IllegalArgumentException | NullPointerException e) {
                Logger.debug("SAMPLE_SDK", "Failed to retrieve location: device has no " + provider.toString()
                        + " location provider.");
            } catch (Exception e) {
                Logger.debug("SAMPLE_SDK", "Unknown error occurred when getLocationFromProvider, " + (e.getMessage() != null ? e.getMessage() : ""));
            }
        } else {
            Logger.debug("SAMPLE_SDK", "GPS or Network permission does not granted");
        }
        return location;
    }

    /**
     * Returns the more recently updated location between the given two locations.
     *
     * @param gpsLocation     Location retrieved from GPS provider.
     * @param networkLocation Location retrieved from NETWORK provider.
     * @return More recently updated location.
     */
    @Nullable
    private static Location pickNewerLocation(@Nullable final Location gpsLocation,
                                              @Nullable final Location networkLocation) {
        if (gpsLocation == null) {
            return networkLocation;
        }

        if (networkLocation == null) {
            return gpsLocation;
        }

        // Equal timestamps favour the network location.
        if (gpsLocation.getTime() > networkLocation.getTime()) {
            return gpsLocation;
        }

        return networkLocation;
    }

    /**
     * Rounds latitude and longitude of the location to the given number of decimal places.
     *
     * @param location      Location data to be truncated
     * @param decimalPlaces Number of decimal places to keep from the original data.
     */
    private static void truncateLocation(@Nullable final Location location,
                                         final int decimalPlaces) {
        // A negative decimalPlaces leaves the location unchanged.
        if (location == null || decimalPlaces < 0) {
            return;
        }

        // Calculate new latitude and longitude with decimals rounded.
        final BigDecimal latititude =
                BigDecimal.valueOf(location.getLatitude()).setScale(decimalPlaces, BigDecimal.ROUND_HALF_DOWN);
        final BigDecimal longitude =
                BigDecimal.valueOf(location.getLongitude()).setScale(decimalPlaces, BigDecimal.ROUND_HALF_DOWN);

        // Set the new latitude and longitude.
        location.setLatitude(latititude.doubleValue());
        location.setLongitude(longitude.doubleValue());
    }

    /**
     * Location provider names.
     */
    public enum Provider {

        /**
         * toString returns these LocationManager names, and getLastKnownLocation uses them as
         * provider keys. Changing toString breaks that lookup.
         */
        NETWORK(LocationManager.NETWORK_PROVIDER),
        GPS(LocationManager.GPS_PROVIDER);

        @NonNull
        final String providerName;

        Provider(@NonNull final String provider) {
            this.providerName = provider;
        }

        @Override
        public String toString() {
            return providerName;
        }

        /**
         * Checks if the app has the permission needed for this provider's location data.
         *
         * @param context Context used to check the permissions
         * @return {@code true} if location data is available, {@code false} otherwise.
         */
        private boolean isAvailable(@NonNull final Context context) {
            // The default branch is never reached for the two existing constants. A new constant
            // would report itself unavailable unless a case is added.
            switch (this) {
                case NETWORK:
                    return DisplayUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                            || DisplayUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
                case GPS:
                    return DisplayUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
                default:
                    return false;
            }
        }
    }
}
