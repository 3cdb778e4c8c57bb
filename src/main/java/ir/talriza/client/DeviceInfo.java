/*
 * Answers keyed queries about the device, network, display and host app as strings. It also offers
 * helpers for connectivity, package versions, content-provider flags and salted hashing. Every
 * method that touches Android services, resources or the content resolver reads the static context
 * field, so setContext must run first. setContext also loads the package name that BAZAAR_VERSION
 * looks up. getInfo is the main entry point: each key selects one lookup, and keys it does not
 * know return null.
 */
package ir.talriza.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.arna.manager.services.VirtualServer;
import com.arna.manager.services.annotation.StringDecoder;
import com.arna.sharedPreferences.Settings.Setting;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

/**
 * Provides information about the device Adad is running on.
 */
final class DeviceInfo {
    /**
     * The package whose version code BAZAAR_VERSION reports. It is set from preferences in
     * setContext, with a fixed default.
     */
    private static String bazaarPackageName;
    /**
     * Written only by setContext and read by every lookup here that needs a system service,
     * resources or the content resolver.
     */
    private static Context context;

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and the method returns false.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Any exception while getting the network type, including a NullPointerException when no
     * telephony service is returned, yields an empty string instead of propagating.
     */
    private static String getNetworkGeneration() {
        int networkType;
        try {
            networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
        } catch (Exception e) {
            return "";
        }
        // Types are grouped by generation: HSPAP returns "3G" and LTE returns "4G". Unknown types
        // and any type not listed here, such as NR, fall to default and return "".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return "";
        }
    }

    /**
     * Returns null rather than throwing when the package manager is missing, the package is not
     * installed, or no info comes back, so callers must check for null.
     */
    static Integer getPackageVersionCode(Context mContext, String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo == null) {
                    return null;
                } else {
                    return packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        } else {
            AdLog.error("mContext.getPackageManager() is null!");
            return null;
        }
    }

    /**
     * Each key returns one value as a string, and keys are case-sensitive. Numbers go through
     * String.valueOf, so float densities keep a decimal point: a density of 2 becomes "2.0", while
     * a densityDpi of 320 becomes "320".
     */
    @SuppressLint("InlinedApi")
    public static String getInfo(String key) {
        switch (key) {
            case "BOARD":
                return Build.BOARD;
            case "BOOTLDR":
                return Build.BOOTLOADER;
            case "CPU_ABI":
                return Build.CPU_ABI;
            case "CPU_ABI2":
                return Build.CPU_ABI2;
            case "BRAND":
                return Build.BRAND;
            case "DEVICE":
                return Build.DEVICE;
            case "DISPLAY":
                return Build.DISPLAY;
            case "FINGERPRINT":
                return Build.FINGERPRINT;
            case "HARDWARE":
                return Build.HARDWARE;
            case "HOST":
                return Build.HOST;
            case "ID":
                return Build.ID;
            case "MANUFACTURER":
                return Build.MANUFACTURER;
            case "MODEL":
                return Build.MODEL;
            case "PRODUCT":
                return Build.PRODUCT;
            case "RADIO":
                // Below ICE_CREAM_SANDWICH the static RADIO field is used; from that level on,
                // getRadioVersion is called instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return Build.RADIO;
                }
                return Build.getRadioVersion();
            case "SERIAL":
                return Build.SERIAL;
            case "SUPPORTED_32_BIT_ABIS":
                // These ABI lists exist from LOLLIPOP on and are joined with "|". For example,
                // arm64-v8a and armeabi-v7a give "arm64-v8a|armeabi-v7a". Older releases get an
                // empty string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return TextUtils.join("|", Build.SUPPORTED_32_BIT_ABIS);
                } else {
                    return "";
                }
            case "SUPPORTED_64_BIT_ABIS":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return TextUtils.join("|", Build.SUPPORTED_64_BIT_ABIS);
                } else {
                    return "";
                }
            case "SUPPORTED_ABIS":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return TextUtils.join("|", Build.SUPPORTED_ABIS);
                } else {
                    return "";
                }
            case "TAGS":
                return Build.TAGS;
            case "TIME":
                // TIME is the current wall-clock time in milliseconds, while TIME_ENGINEER_BUILD
                // is the build timestamp from Build.TIME.
                return Long.toString(System.currentTimeMillis());
            case "TIME_ENGINEER_BUILD":
                return String.valueOf(Build.TIME);
            case "TYPE":
                return Build.TYPE;
            case "USER":
                return Build.USER;
            case "ANDROID_ID":
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            case "ANDROID":
                return String.valueOf(Build.VERSION.SDK_INT);
            case "DEVICE_ID":
                // The telephony keys dereference the service result directly, so a device with no
                // telephony service makes getInfo throw rather than return a value.
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            case "PACKAGE_NAME":
                // The host's own package name is passed as the fallback, so it is returned only
                // when getSetting matches none of its keys.
                return getSetting("PackageName", context.getPackageName(), true);

            case "NETWORK_OPERATOR":
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            case "NETWORK_OPERATOR_NAME":
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            case "DATA_CONNECTIVITY":
                // Only DATA_CONNECTED gives "1"; every other data state gives "0".
                if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDataState() == TelephonyManager.DATA_CONNECTED) {
                    return "1";
                } else {
                    return "0";
                }
            case "LANGUAGE":
                return Locale.getDefault().getLanguage();
            case "ADAD_VERSION":
                return "3.1";
            case "BAZAAR_VERSION":
                Integer versionCode = getPackageVersionCode(context, bazaarPackageName);
                // A missing or uninstalled package gives "" here rather than null.
                return versionCode == null ? "" : String.valueOf(versionCode);
            case "VERSION_CODE":
                // Unlike BAZAAR_VERSION, a failed lookup of the host's own version prints the
                // stack trace and returns null.
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    return String.valueOf(pInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return null;

            case "LIBRARY_NAME":
                return "Android";

            case "DISPLAY_DENSITY":
                return String.valueOf(context.getResources().getDisplayMetrics().density);
            case "DISPLAY_DENSITY_DPI":
                return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
            case "DISPLAY_HEIGHT_PIXELS":
                return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
            case "DISPLAY_SCALED_DENSITY":
                return String.valueOf(context.getResources().getDisplayMetrics().scaledDensity);
            case "DISPLAY_WIDTH_PIXELS":
                return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
            case "DISPLAY_X_DPI":
                return String.valueOf(context.getResources().getDisplayMetrics().xdpi);
            case "DISPLAY_Y_DPI":
                return String.valueOf(context.getResources().getDisplayMetrics().ydpi);

            case "SCREEN_ORIENTATION":
                return String.valueOf(context.getResources().getConfiguration().orientation);
            case "TELEPHONY_CALL_STATE":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState());
            case "TELEPHONY_CELL_LOCATION":
                // String.valueOf turns a null result into the text "null", here and in the other
                // TELEPHONY_ keys. So TELEPHONY_NETWORK_OPERATOR can give "null" where
                // NETWORK_OPERATOR would give null. The cell location is rendered by its toString.
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation());
            case "TELEPHONY_PHONE_TYPE":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType());
            case "TELEPHONY_COUNTRY_ISO":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso());
            case "TELEPHONY_SIM_OPERATOR":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
            case "TELEPHONY_SIM_OPERATOR_NAME":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName());
            case "TELEPHONY_SIM_SERIAL":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
            case "TELEPHONY_DEVICE_SOFTWARE_VERSION":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceSoftwareVersion());
            case "TELEPHONY_NETWORK_OPERATOR":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
            case "TELEPHONY_NETWORK_OPERATOR_NAME":
                return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
            case "DPI":
                // Gives the same digits as DISPLAY_DENSITY_DPI.
                return Integer.toString(context.getResources().getDisplayMetrics().densityDpi);
            case "NETWORK_CLASS":
                return getNetworkGeneration();
            case "NETWORK_AVAILABLE":
                return isNetworkConnected() ? "1" : "0";
            default:
                return null;
        }
    }

    /**
     * Compares key against a series of decoded strings in order, and the first match wins. That
     * branch returns either a decoded string or a stored setting read with the server instance's
     * context, each with its own default. A key matching none of them returns fallback unchanged.
     * key must not be null, since equals is called on it.
     */
    public static String getSetting(String key, String fallback, boolean sendTokens) {
        VirtualServer server = VirtualServer.getInstance(context);
        if (key.equals(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        } else if (key.equals(StringDecoder.decode(""))) {
            return com.arna.sharedPreferences.Settings.getSetting(Setting.ADDAD_TOKEN, StringDecoder.decode(""), server.context);
        } else if (key.equals(StringDecoder.decode(""))) {
            return com.arna.sharedPreferences.Settings.getSetting(Setting.ADDAD_PACKAGENAME, "com.example.app", server.context);
        } else if (key.equals(StringDecoder.decode(""))) {
            return com.arna.sharedPreferences.Settings.getSetting(Setting.ADDAD_TEST_MODE, StringDecoder.decode(""), server.context);
        } else if (key.equals(StringDecoder.decode(""))) {
            return com.arna.sharedPreferences.Settings.getSetting(Setting.ADDAD_SHOW_REMOVE_ADS, StringDecoder.decode(""), server.context);
        }
        return fallback;
    }

    /**
     * Formats bytes as lowercase hex with two digits per byte. BigInteger drops leading zeros, so
     * they are added back: {0x00, 0x0f} gives "f" from BigInteger and is padded to "000f".
     */
    private static String toHex(byte[] array) {
        BigInteger bi = new BigInteger(1, array);
        String hex = bi.toString(16);
        int paddingLength = (array.length * 2) - hex.length();
        while (paddingLength > 0) {
            hex = '0' + hex;
            paddingLength--;
        }
        return hex;
    }

    /**
     * Must run before the other methods. It reads the package name preference once, so later
     * changes to that preference are not seen until setContext is called again.
     */
    public static void setContext(Context context) {
        DeviceInfo.context = context;
        bazaarPackageName = AdadPreferences.getString("bazaarPackageName", "com.farsitel.bazaar");
    }

    /**
     * Reads the third column (index 2) of the first row and returns "1" only when that value is 1.
     * A null cursor, an empty result or fewer than three columns all give "0". The short-circuit
     * order keeps the cursor from being read before those checks, and finally closes it even when
     * reading throws.
     */
    public static String queryBooleanFromUri(String uriString) {
        boolean val = false;

        Cursor cursor = context.getContentResolver().query(Uri.parse(uriString),
                null, null, null, null);
        try {
            if (cursor != null &&
                    cursor.moveToFirst() &&
                    cursor.getColumnCount() > 2) {
                val = cursor.getInt(2) == 1;
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return val ? "1" : "0";
    }

    /**
     * Returns the hex of two random salt bytes followed by the MD5 of the message and the salt's
     * hex text, 36 characters in all: 4 for the salt and 32 for the digest. The salt is hashed as
     * text, so salt bytes 0x0a 0x01 hash msg followed by "0a01". Repeated calls on the same msg
     * give different results.
     */
    public static String hashMd5WithSalt(String msg) {
        try {
            byte[] saltBytes = new byte[2];
            new Random().nextBytes(saltBytes);
            String salt = toHex(saltBytes);

            MessageDigest md = MessageDigest.getInstance("MD5");
            // The message bytes go in first and the salt text second; swapping these updates
            // changes the digest.
            md.update(msg.getBytes());
            md.update(salt.getBytes());
            byte[] digest = md.digest();

            // The salt is prepended as raw bytes, and toHex pads the combined array, so its first
            // four characters are the same salt text that was hashed.
            byte[] result = new byte[saltBytes.length + digest.length];
            System.arraycopy(saltBytes, 0, result, 0, saltBytes.length);
            System.arraycopy(digest, 0, result, saltBytes.length, digest.length);

            return toHex(result);
        } catch (NoSuchAlgorithmException e) {
            AdLog.error("Can't use MD5 message digest: " + e);
            // Callers get null when MD5 is unavailable.
            return null;
        }
    }
}
