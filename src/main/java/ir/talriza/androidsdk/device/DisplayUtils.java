/*
 * Static device helpers: screen size with fallbacks across API levels, permission checks,
 * orientation, density, locale, and the raw device identifiers that DeviceIds hashes. The
 * identifier readers return null when their permission is missing or the source has no value, so
 * callers have to handle null.
 */
package ir.talriza.androidsdk.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.log.Logger;
import ir.talriza.androidsdk.device.reflection.Reflect;

import java.util.Locale;

public class DisplayUtils {

    /**
     * Measures the full physical display where possible. API 17 and up uses getRealSize. API 13 to
     * 16 calls getRawWidth and getRawHeight through Reflect, and a failure there is only logged.
     * Older APIs and failed calls fall back to DisplayMetrics.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Point getScreenSize(@NonNull final Context context) {
        Integer width = null;
        Integer height = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            final WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final Point realSize = new Point();
                display.getRealSize(realSize);
                width = realSize.x;
                height = realSize.y;
            } else {
                try {
                    width = (Integer) new Reflect.Invoker(display, "getRawWidth").invoke();
                    height = (Integer) new Reflect.Invoker(display, "getRawHeight").invoke();
                } catch (final Exception exception) {
                    Logger.warning("EXAMPLE_SDK", "Display#getRawWidth/Height failed.", exception);
                }
            }
        }

        // Both values are checked because reflection can set width and then fail on height. The
        // fallback then replaces both, so the pair always comes from one source.
        if (width == null || height == null) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
        }

        return new Point(width, height);
    }

    /**
     * Both arguments are checked for null first. The result is true only when ContextCompat
     * reports PERMISSION_GRANTED.
     */
    public static boolean hasPermission(@NonNull final Context context,
            @NonNull final String permission) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(permission);

        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;

        // "u" is the result for any configuration value other than portrait, landscape or square,
        // for example ORIENTATION_UNDEFINED.
        String result = "u";
        if (orientation == Configuration.ORIENTATION_PORTRAIT) result = "p";
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE) result = "l";
        else if (orientation == Configuration.ORIENTATION_SQUARE) result = "s";

        return result;
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    public static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.locale;
    }
    static String getDeviceId(Context context) {
        String deviceId = null;
        // Without READ_PHONE_STATE the result is null and TelephonyManager is never touched.
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return deviceId;
    }

    static String getMacAddress(Context context) {
        String macAddress = null;
        // Without ACCESS_WIFI_STATE the result is null. The application context is used to get the
        // WifiManager.
        if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    @Nullable
    static String getAndroidId(Context context) {
        String id = null;
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");

        // Null, empty and one specific fixed value are all treated as no id, so each gives null.
        if (androidId != null && !androidId.isEmpty() && !"9774d56d682e549c".equals(androidId)) {
            id = androidId;
        }

        return id;
    }

    /**
     * Queries a fixed content URI and reads the uid from column 1 of the first row. A null cursor,
     * an empty result or two or fewer columns give null.
     */
    static String getUid(Context context) {
        String uid = null;
        Cursor cursor;

        String uri = "content://com.farsitel.bazaar/info/get_uid";

        ContentResolver contentResolver = context.getContentResolver();
        cursor = contentResolver.query(Uri.parse(uri), null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getColumnCount() > 2) {
                    uid = cursor.getString(1);
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return uid;
    }
}
