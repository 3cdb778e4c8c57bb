package ir.talriza.androidsdk.device;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.log.Logger;

/**
 * Reads the advertising id from Google Play services off the main thread and hands it to a
 * listener; the listener gets null when the id can't be read.
 */
public class AdvertisingIdHelper {

    public interface AdvertisingListener {
        void onAdvertisingInfo(Context context, AdvertisingInfo advertisingInfo);
    }

    public static class AdvertisingInfo {
        public final String advertisingId;

        AdvertisingInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }
    }

    public static void fetchAdvertisingInfo(final Context context, final AdvertisingListener listener) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingInfo info = null;
                try {
                    info = new AdvertisingInfo(AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId());
                } catch (Throwable e) {
                    Logger.debug("ADAD_SDK", "Advertising id is not available, " + e);
                }
                listener.onAdvertisingInfo(appContext, info);
            }
        }).start();
    }
}
