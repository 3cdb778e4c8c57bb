package ir.talriza.client;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

/**
 *         The class which initializes and encapsulates all information that we
 *         need from the hosting application.
 */
final class HostSettings {

	/** The application context to be used for getting information. */
	private static Context mContext;

	/** The android library version format to be shared with servers. */
	private static String mLibrary;

	/** The bazaar package name. (for notifying bazaar) */
	private static String mBazaarPackageName;

	/**
	 * Initializes the class.
	 * 
	 * @param context
	 *            the application context
	 * @param library
	 *            the android library version format to be shared with servers
	 */
	static void initialize(final Context context, final String library) {
		mContext = context;
		mLibrary = library;
		// initialize must run before any other method here, since they all read mContext. The
		// default package name applies when DataStorage holds no "bazaarPackageName".
		mBazaarPackageName = DataStorage.getString("bazaarPackageName", "com.farsitel.bazaar");
	}

	/**
	 * Returns a property about the hosting application.
	 * 
	 * @param property
	 *            the requested property
	 * @return the value of the requested property or null if it is unknown
	 */
	static String getDeviceProperty(final String property) {
		// properties from android Build class:
		switch (property) {
		case "BOARD":// The name of the underlying board, like "goldfish".
			return Build.BOARD;

		case "BRAND":// The consumer-visible brand with which the product/hardware will be associated, if any.
			return Build.BRAND;

		case "BOOTLDR":// The system bootloader version number.
			return Build.BOOTLOADER;

		case "CPU_ABI":// Deprecated, use SUPPORTED_ABIS instead.
			return Build.CPU_ABI;

		case "CPU_ABI2":// Deprecated, use SUPPORTED_ABIS instead.
			return Build.CPU_ABI2;

		case "DEVICE":// The name of the industrial design.
			return Build.DEVICE;

		case "DISPLAY":// A build ID string meant for displaying to the user
			return Build.DISPLAY;

		case "FINGERPRINT":// A string that uniquely identifies this build
			return Build.FINGERPRINT;

		case "HARDWARE":// The name of the hardware (from the kernel command line or /proc).
			return Build.HARDWARE;

		case "HOST":
			return Build.HOST;

		case "ID":// Either a changelist number, or a label like "M4-rc20".
			return Build.ID;

		case "MANUFACTURER":
			return Build.MANUFACTURER;

		case "MODEL":// The end-user-visible name for the end product.
			return Build.MODEL;

		case "PRODUCT":
			return Build.PRODUCT;

		case "RADIO":// This field was deprecated in API level 14.
			// Use getRadioVersion() instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				return Build.RADIO;
			} else {
				return Build.getRadioVersion();
			}

		case "SERIAL":// A hardware serial number, if available.
			return Build.SERIAL;

		case "SUPPORTED_32_BIT_ABIS":// An ordered list of 32 bit ABIs supported by this device.
			// The SUPPORTED_*_ABIS fields exist only from API 21. Older devices get an empty
			// string, not null. Values are joined with "|", e.g. "arm64-v8a|armeabi-v7a".
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				return "";
			} else {
				return TextUtils.join("|", Build.SUPPORTED_32_BIT_ABIS);
			}

		case "SUPPORTED_64_BIT_ABIS":// An ordered list of 64 bit ABIs supported by this device.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				return "";
			} else {
				return TextUtils.join("|", Build.SUPPORTED_64_BIT_ABIS);
			}

		case "SUPPORTED_ABIS":// An ordered list of ABIs supported by this device
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				return "";
			} else {
				return TextUtils.join("|", Build.SUPPORTED_ABIS);
			}

		case "TAGS":
			return Build.TAGS;

		case "TIME":
			// Double.toString prints this millisecond count in exponent form, e.g. 1712345678901
			// becomes "1.712345678901E12".
			return Double.toString(System.currentTimeMillis());

		case "TIME_ENGINEER_BUILD":
			// Build.TIME is the build time in milliseconds.
			return String.valueOf(Build.TIME);

		case "TYPE":// e.g. "user" or "eng".
			return Build.TYPE;

		case "USER":// name of the user that ran the build.
			return Build.USER;

		// non-build properties:

		case "ANDROID_ID":
			return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		case "ANDROID": // Build.VERSION.SDK
			return String.valueOf(android.os.Build.VERSION.SDK_INT);
		case "DEVICE_ID":
			return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		case "PACKAGE_NAME":
			return mContext.getPackageName();
		case "NETWORK_OPERATOR":
			return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
		case "NETWORK_OPERATOR_NAME":
			return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
		case "DATA_CONNECTIVITY":
			if (((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
					.getDataState() == TelephonyManager.DATA_CONNECTED) {
				return "1";
			}
			return "0";
		case "LANGUAGE":
			return Locale.getDefault().getLanguage();
		case "ADAD_VERSION":
			return "3.2";
		case "BAZAAR_VERSION":
			Integer version = getVersion(mContext, mBazaarPackageName);
			// An uninstalled package gives "", not null.
			return version == null ? "" : String.valueOf(version);
		case "VERSION_CODE":
			try {
				return String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// This key returns null on failure, while BAZAAR_VERSION returns "".
				return null;
			}
		case "LIBRARY_NAME":
			return mLibrary;
		case "DISPLAY_DENSITY":
			return String.valueOf(mContext.getResources().getDisplayMetrics().density);
		case "DISPLAY_DENSITY_DPI":
			return String.valueOf(mContext.getResources().getDisplayMetrics().densityDpi);
		case "DISPLAY_HEIGHT_PIXELS":
			return String.valueOf(mContext.getResources().getDisplayMetrics().heightPixels);
		case "DISPLAY_SCALED_DENSITY":
			return String.valueOf(mContext.getResources().getDisplayMetrics().scaledDensity);
		case "DISPLAY_WIDTH_PIXELS":
			return String.valueOf(mContext.getResources().getDisplayMetrics().widthPixels);
		case "DISPLAY_X_DPI":
			return String.valueOf(mContext.getResources().getDisplayMetrics().xdpi);
		case "DISPLAY_Y_DPI":
			return String.valueOf(mContext.getResources().getDisplayMetrics().ydpi);
		case "SCREEN_ORIENTATION": // for portrait/landscape
			return String.valueOf(mContext.getResources().getConfiguration().orientation);
		case "TELEPHONY_CALL_STATE":
			return String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getCallState());
		case "TELEPHONY_CELL_LOCATION":
			// String.valueOf turns a null result from TelephonyManager into the text "null", not a
			// null return. The same holds for the other TELEPHONY_* keys.
			return String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation());
		case "TELEPHONY_PHONE_TYPE":
			return String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType());
		case "TELEPHONY_COUNTRY_ISO":
			return String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso());
		case "TELEPHONY_SIM_OPERATOR":
			return String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
		case "TELEPHONY_SIM_OPERATOR_NAME":
			return String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName());
		case "TELEPHONY_SIM_SERIAL":
			return String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
		case "TELEPHONY_DEVICE_SOFTWARE_VERSION":
			return String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceSoftwareVersion());
		case "TELEPHONY_NETWORK_OPERATOR":
			return String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
		case "TELEPHONY_NETWORK_OPERATOR_NAME":
			return String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
		case "DPI":
			// Same value as DISPLAY_DENSITY_DPI.
			return Integer.toString(mContext.getResources().getDisplayMetrics().densityDpi);
		case "NETWORK_CLASS":
			return getNetworkClass();
		case "NETWORK_AVAILABLE":
			return isNetworkAvailable() ? "1" : "0";

		default:
			// Unknown keys return null. Keys are matched case-sensitively.
			return null;
		}
	}

	/**
	 * Gets the version code of the specified package.
	 * 
	 * @param context
	 *            the context to be used for getting the version
	 * @param bazaarPackage
	 *            the package name
	 * @return the version code as integer or null in case of error
	 */
	static Integer getVersion(final Context context, final String bazaarPackage) {
		PackageManager packageManager = context.getPackageManager();
		// Returns null, rather than throwing, when there is no PackageManager or the package is
		// not installed.
		if (packageManager == null) {
			AdadLog.e("mContext.getPackageManager() is null!");
			return null;
		}
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(bazaarPackage, 0);
			if (packageInfo == null) {
				return null;
			}
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Checks if user is logged in bazaar.
	 * 
	 * @param bazaarUid
	 *            the bazaar content URI
	 * @return "1" if the user is logged in, "0" otherwise
	 */
	static String isBazaarLoggedIn(final String bazaarUid) {
		ContentResolver contentResolver = mContext.getContentResolver();
		Uri bazaarUidUri = Uri.parse(bazaarUid);
		Cursor cursor = contentResolver.query(bazaarUidUri, null, null, null, null);
		try {
			boolean result = false;
			// The flag is read from column index 2 of the first row. A null cursor, no rows or
			// fewer than three columns all give "0".
			if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 2) {
				result = cursor.getInt(2) == 1;
			}
			return result ? "1" : "0";
		} finally {
			// The cursor is closed on every path, including when getInt throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads a property from application manifest. And shows a warning log to
	 * the user in case of missing the property. So that it's set to be default
	 * value.
	 * 
	 * @param property
	 *            the property name
	 * @param defaultValue
	 *            the default value
	 * @param doNotShowWarning
	 *            a flag to disable showing warning
	 * @return the value or the default value if it is not specified in manifest along with a warning
	 */
	static String readFromManifest(final String property, final String defaultValue, final boolean doNotShowWarning) {
		try {
			ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle applicationControlParameters = applicationInfo.metaData;
			// With no meta-data bundle at all, the default is returned without the warning.
			if (applicationControlParameters == null) {
				return defaultValue;
			}
			if (applicationControlParameters.containsKey(property)) {
				// toString turns non-string meta values into text, e.g. android:value="true"
				// becomes "true".
				return applicationControlParameters.get(property).toString();
			} else {
				if (!doNotShowWarning) {
					String errorText = String
							.format(Locale.ENGLISH,
									"'%s' is not specified in manifest file."
											+ " Please provide testing mode using a meta like this in your AndroidManifest.xml:"
											+ " <meta-data android:name=\"%s\" android:value=\"%s\" />", property,
											property, defaultValue);
					Log.e("Adad", errorText);
				}
				return defaultValue;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Adad", String.format(Locale.ENGLISH, "Manifest does not include pacakge name '%s'",
					mContext.getPackageName()));
			return defaultValue;
		}
	}

	/**
	 * This method represents the bytes as a hexadecimal string.
	 * 
	 * @param bytes
	 *            bytes to be converted to hexadecimal string
	 * @return
	 *         The hexadecimal string created from the bytes array.
	 */
	private static String toHex(final byte[] bytes) {
		// Signum 1 makes the bytes read as an unsigned number, so a leading byte of 0x80 or more
		// never gives a minus sign.
		BigInteger bi = new BigInteger(1, bytes);
		String hex = bi.toString(16);
		// BigInteger drops leading zeros, so zeros are added back to keep two hex chars per byte.
		// Example: {0x00, 0x0A} gives "a", padding 3, result "000a".
		int paddingLength = (bytes.length * 2) - hex.length();
		if (paddingLength > 0) {
			return String.format(Locale.ENGLISH, "%0" + paddingLength + "d", 0) + hex;
		} else {
			return hex;
		}
	}

	/**
	 * Calculates the hash of a string using MD5 and salt and returns the
	 * results as a hexadecimal string.
	 * 
	 * @param text
	 *            the text to be MD5-ed
	 * @return the string hash in hexadecimal format
	 */
	static String digest(final String text) {
		MessageDigest digester = null;
		try {
			// A new 2-byte salt is made on each call, so the same text gives a different result
			// each time.
			byte[] salt = new byte[2];
			Random random = new Random();
			random.nextBytes(salt);
			String saltString = toHex(salt);
			digester = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash of non-ASCII text depends on
			// it.
			digester.update(text.getBytes());
			// The hash covers the salt's 4-char hex text, not its raw bytes.
			digester.update(saltString.getBytes());

			byte[] bytes = digester.digest();
			// Result is the 2 salt bytes followed by the 16-byte MD5, 18 bytes in all, so toHex
			// gives 36 chars. The first 4 are the salt hex that was hashed after the text.
			byte[] digestedSaltedText = new byte[salt.length + bytes.length];
			System.arraycopy(salt, 0, digestedSaltedText, 0, salt.length);
			System.arraycopy(bytes, 0, digestedSaltedText, salt.length, bytes.length);
			return toHex(digestedSaltedText);

		} catch (NoSuchAlgorithmException nsae) {
			AdadLog.e("Can't use MD5 message digest: " + nsae);
			return null;
		}

	}

	/**
	 * Gets the network class.
	 * 
	 * @return the network class
	 */
	private static String getNetworkClass() {
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = mTelephonyManager.getNetworkType();
			// Types not listed here, including NETWORK_TYPE_UNKNOWN, fall through to "".
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			}
			return ""; // if we have not yet found answer, return empty string
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Check if a type of network is available and we can access/download data from
	 * it.
	 * 
	 * @return true if there is an active connection, false otherwise
	 */
	static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives false. A network that exists but is still connecting also gives
		// false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}

}
