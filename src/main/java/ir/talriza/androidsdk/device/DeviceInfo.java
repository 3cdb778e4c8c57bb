/*
 * Static accessors that gather device facts for callers: the build model and OS fields, carrier
 * and IP from NetworkUtils, and screen, density, locale and orientation from DisplayUtils. Only
 * the network-type lookups catch InsufficientPermissionsException, logging it and returning null
 * or false. Every other method passes its value or exception straight through.
 */
package ir.talriza.androidsdk.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import com.log.Logger;

import java.util.Locale;

public class DeviceInfo {

    public static DeviceType getDeviceType(final Context context) {
        // The size bits of screenLayout are compared with LARGE. The size constants ascend from
        // small to xlarge, so large and xlarge screens count as tablets and small or normal ones
        // as phones.
        final boolean isTablet =
                (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                        Configuration.SCREENLAYOUT_SIZE_LARGE;

        return isTablet ? DeviceType.TABLET : DeviceType.PHONE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getCarrier(Context context) {
        return NetworkUtils.getCarrierName(context);
    }

    public static int getDpi(Context context) {
        return DisplayUtils.getDensityDpi(context);
    }

    public static String getLocale(Context context) {
        Locale locale = DisplayUtils.getLocale(context);

        // Only the language part is returned, such as "en" for an English locale, and the country
        // is dropped.
        return locale.getLanguage();
    }

    public static String getIpAddress(Context context) {
        return NetworkUtils.getIpAddress(context);
    }

    public static String getOrientation(Context context) {
        return DisplayUtils.getOrientation(context);
    }

    /**
     * A constant, independent of the device.
     */
    public static String getOsType() {
        return "android";
    }

    public static int getScreenWidth(Context context) {
        // Each call computes the full screen size again; height uses the same Point logic.
        return DisplayUtils.getScreenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenSize(context).y;
    }

    /**
     * The active connection's type, or null when the network permission is missing.
     */
    public static String getNetworkType(Context context) {
        try {
            return NetworkUtils.getNetworkType(context);
        } catch (InsufficientPermissionsException exception) {
            Logger.info("EXAMPLE_SDK", "Can't get network type, because of InsufficientPermissionsException");
            return null;
        }
    }

    /**
     * The state of the device's shared storage media, such as "mounted".
     */
    public static MediaInfo getMediaInfo(Context context) {
        // The state string is wrapped in MediaInfo, which exposes it only through getMedia.
        return new MediaInfo(Environment.getExternalStorageState());
    }

    public static class MediaInfo {
        private final String media;

        MediaInfo(String media) {
            this.media = media;
        }

        public String getMedia() {
            return media;
        }
    }

    /**
     * Returns true only when NetworkUtils reports exactly "wifi". A missing permission logs and
     * gives false.
     */
    public static boolean isWifi(Context context) {
        boolean isWifi = false;
        try {
            isWifi = NetworkUtils.getNetworkType(context).equals("wifi");
        } catch (InsufficientPermissionsException exception) {
            Logger.info("EXAMPLE_SDK", "Can't get wifi info, because of InsufficientPermissionsException");
        }
        return isWifi;
    }
}
