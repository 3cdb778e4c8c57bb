package ir.talriza.androidsdk.device;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Carrier, address and connection type of the device's network.
 */
class NetworkUtils {

    static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? manager.getNetworkOperatorName() : null;
    }

    /**
     * The first IPv4 address of an interface other than loopback, or null when there is none.
     */
    static String getIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The active connection's type in lower case ("wifi", "mobile", ...), or "none" when there is
     * no active connection.
     */
    static String getNetworkType(Context context) throws InsufficientPermissionsException {
        if (!DisplayUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            throw new InsufficientPermissionsException(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null ? info.getTypeName().toLowerCase(Locale.US) : "none";
    }
}
