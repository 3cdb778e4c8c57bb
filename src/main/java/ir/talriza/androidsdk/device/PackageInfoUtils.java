/*
 * Static readers for the host app's package metadata: version name and code, label, package and
 * installer names, and install and update times. Each reader turns lookup failure into a fixed
 * fallback (null, -1, "" or 0) instead of throwing.
 */
package ir.talriza.androidsdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.log.Logger;

public class PackageInfoUtils {
    /**
     * Returns package's versionName or null.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Logger.debug("EXAMPLE_SDK", "Failed to retrieve PackageInfo#versionName.");
        }
        return versionName;
    }

    /**
     * Returns app's versionCode, or -1 if it can't be read.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Logger.debug("EXAMPLE_SDK", "Failed to retrieve PackageInfo#versionCode.");
        }
        return versionCode;
    }
    
    /**
     * Returns null when the package lookup fails. Otherwise it returns the label that
     * PackageManager resolves, cast to String.
     */
    public static String getAppLabel(Context context) {
    	String label = null;
    	PackageManager packageManager = context.getPackageManager();
    	ApplicationInfo applicationInfo = null;
    	String packageName = context.getPackageName();
    	try {
    		applicationInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		if (applicationInfo != null) {
			label = (String) packageManager.getApplicationLabel(applicationInfo);
		}
		return label;
	}

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * A null installer, as for an app not installed through a store, becomes the empty string, so
     * callers never get null.
     */
    public static String getInstallerPackageName(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "";
    }

    /**
     * Returns the time in milliseconds since the epoch, or 0 if the package can't be found. Only
     * the stack trace is printed, and nothing goes to Logger.
     */
    public static long getLastUpdateTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same fallback of 0 as getLastUpdateTime, but the failure is logged through Logger at debug
     * level.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("EXAMPLE_SDK", "Can't getFirstInstalledTime, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return 0;
    }
}
