package ir.talriza.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.util.Locale;

/**
 *         The class with methods for getting device location using Bazaar and Android location service.
 */
class LocationMethods {

	/** Whether the Bazaar location failure has already been reported. */
	private boolean mSuppressBazaarErrors = false;

	/** The singleton instance of the class. */
	private static LocationMethods mInstance = null;

	/**
	 * Constructor of the class. Creates singleton instance of the class and initializes its members with default values.
	 */
	private LocationMethods() {
		// Creating the instance at once requests a location fix, so mLastLocation may be set
		// before the first query.
		mContext = AdadScript.getInstance().getApplicationContext();
		callAndroidLocationService();
	}

	/**
	 * Returns the singleton instance, creating it on first use.
	 * 
	 * @return The singleton instance of this class.
	 */
	static LocationMethods getInstance() {
		// There is no synchronization. The instance is meant to be created from a single thread.
		if (mInstance == null) {
			mInstance = new LocationMethods();
		}
		return mInstance;
	}

	void updateLocation() {
		// Goes through the singleton, not this instance.
		getInstance().callAndroidLocationService();
	}

	/**
	 * The Application context to be used for getting location from Android LocationManager.
	 */
	private Context mContext = null;

	/** The last location got from Android LocationManager. */
	private static Location mLastLocation = null;

	/**
	 * These two nested methods are used for obtaining user location based on his/her device. Returns null if it cannot determine location.
	 */
	String getLocationFromDevice() {
		return getLocationFromAndroid();
	}

	/**
	 * These two nested methods are used to provide device location to clients that use Adad.
	 * 
	 * @param providerContext
	 *            get location from bazaar provider
	 * @return the device location or null if location is not available
	 */
	String getLocationFromBazaar(String providerContext) {
		return getLocationFromBazaarInternalCall(providerContext);
	}

	/**
	 * Gets the device location (Bazaar location or Android location).
	 * 
	 * @param providerContext
	 *            the provider context
	 * @return the device location
	 */
	String getDeviceLocation(String providerContext) {
		// Order: the provider URI first, then the cached Android fix, and "" if both are missing.
		String location = getLocationFromBazaar(providerContext);
		if (location != null) {
			return location;
		}
		location = getLocationFromAndroid();
		if (location != null) {
			return location;
		}
		return "";
	}

	/**
	 * Gets the location from bazaar provider.
	 * 
	 * @param bazaarUid
	 *            the bazaar content URI
	 * @return the location from bazaar
	 */
	private String getLocationFromBazaarInternalCall(final String bazaarUid) {
		ContentResolver contentResolver = mContext.getContentResolver();
		Uri bazaarUri = Uri.parse(bazaarUid);
		try {
			Cursor cursor = contentResolver.query(bazaarUri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					// The location is the first column of the first row.
					return cursor.getString(0);
				}

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			// failures are reported once below
		}
		// Only the first failure is logged for this instance. Later failures return null silently.
		// An empty or null cursor counts as a failure too.
		if (!mSuppressBazaarErrors) {
			AdadLog.e("Location method 1 failed");
			mSuppressBazaarErrors = true;
		}

		return null;
	}

	/**
	 * Finds the location of application using Android location service
	 */
	private void callAndroidLocationService() {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		LocationListener mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(final Location location) {
				// A null location is ignored so the previous fix is kept.
				if (location != null) {
					mLastLocation = location;
				}
			}

			@Override
			public void onStatusChanged(final String provider, final int status, final Bundle extras) {
			}

			@Override
			public void onProviderEnabled(final String provider) {
			}

			@Override
			public void onProviderDisabled(final String provider) {
			}
		};
		try {
			// Asks once for a network-provider fix delivered on the main looper. mLastLocation
			// stays null until that callback runs.
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mLocationListener, Looper.getMainLooper());
		} catch (SecurityException ignored) {
			AdadLog.user(AdadLog.LoggingLevel.Warn, "Adad can not provide better ads using location since this permission is not present in application manifest: android.permission.ACCESS_COARSE_LOCATION");
		}
	}

	/**
	 * Gets the location from Android.
	 * 
	 * @return the location from Android location service
	 */
	private String getLocationFromAndroid() {
		String location = null;
		if (mLastLocation != null) {
			// Longitude comes first, then latitude, each with six decimals. Locale.ENGLISH keeps
			// '.' as separator, e.g. "51.389000_35.689200".
			location = String.format(Locale.ENGLISH, "%f_%f", mLastLocation.getLongitude(), mLastLocation.getLatitude());
		}
		return location;
	}

}
