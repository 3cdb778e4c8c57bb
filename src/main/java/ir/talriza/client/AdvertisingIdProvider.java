/*
 * Builds device identifiers from two sources. One is the Google Play advertising id, fetched on a
 * background thread through a bound service. The other is a row from a content provider whose URI
 * the caller passes. Results are cached in fields, and getters fetch or query only while their
 * field is still null. Because the fetch is asynchronous, the first getAdvertisingId or
 * getDeviceIdentifier call usually returns before the id arrives. getDeviceIdentifier prefixes the
 * source letter: A for the advertising id, B for the provider id, C for ANDROID_ID.
 */
package ir.talriza.client;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.io.IOException;

class AdvertisingIdProvider {

    private static AdvertisingIdProvider instance;
    /**
     * Volatile so the value written by the fetch thread is seen by callers on other threads.
     */
    volatile String advertisingId = null;
    
    private String providerAdId = null;
    private String optOutFlag = null;
    Context context = null;

    private AdvertisingIdProvider() {
        context = AdClient.getInstance().getContext();
    }

    static AdvertisingIdProvider getInstance() {
        if (instance == null)
            instance = new AdvertisingIdProvider();

        return instance;
    }

    private static AdvertisingIdInfo fetchAdvertisingInfo(Context c) throws Exception {
        // takeBinder blocks waiting for onServiceConnected, which Android delivers on the main
        // thread, so calling this there would deadlock.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Cannot be called from the main thread");
        // Throws NameNotFoundException when the Play Store package is absent, before any binding.
        c.getPackageManager().getPackageInfo("com.android.vending", 0);

        AdServiceConnection connection = new AdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        boolean bound = c.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (bound) {
            try {
                AdvertisingIdServiceProxy serviceProxy = new AdvertisingIdServiceProxy(connection.takeBinder());
                // setLimitAdTracking(true) sends 1, and its reply becomes the stored flag.
                // Unbinding in finally releases the connection even if a transaction throws.
                return new AdvertisingIdInfo(serviceProxy.getAdvertisingId() , serviceProxy.setLimitAdTracking(true));
            } finally {
                c.unbindService(connection);
            }
        } else {
            throw new IOException("Google Play connection failed");
        }
    }

    private void startFetchThread() {
        // Below KitKat no thread starts and advertisingId stays null, so identifiers fall back to
        // B or C.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Each call starts a new thread, so repeated calls while a fetch is in flight start
            // more.
            new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        AdvertisingIdInfo adInfo = AdvertisingIdProvider.fetchAdvertisingInfo(context);
                        advertisingId = adInfo.getAdvertisingId();
                    }
                    catch (Exception e)
                    {
                        // Failures are only printed; advertisingId stays null and the next getter
                        // tries again.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void queryProvider(String dataProvider) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(dataProvider);
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                // Needs at least three columns: column 1 is taken as the id and column 2 as the
                // opt-out flag. An empty cursor leaves both fields unchanged.
                if ((cursor.moveToFirst()) && (cursor.getColumnCount() > 2)) {
                    this.providerAdId = cursor.getString(1);
                    this.optOutFlag = cursor.getString(2);
                }
            }
        }finally {
            if (cursor != null)
                cursor.close();
        }
    }

    String getOptOutFlag(String dataProvider) {
        if (optOutFlag == null) {
            queryProvider(dataProvider);
        }
        // A null flag comes back as an empty string, so callers never receive null.
        return optOutFlag != null ? "" + optOutFlag : "";
    }

    String getAdvertisingId() {
        if (advertisingId == null)
            startFetchThread();
        
        return this.advertisingId;
    }

    String getDeviceIdentifier(String dataProvider) {
        if (advertisingId == null) {
            startFetchThread();
        }
        if (providerAdId == null) {
            queryProvider(dataProvider);
        }

        // For example, with no advertising id yet and a provider id of x9, the result is Bx9.
        if (advertisingId != null)
            return ("A" + advertisingId);
        else if (providerAdId != null)
            return ("B" + providerAdId);
        else
            return ("C" + DeviceInfo.getInfo("ANDROID_ID"));
    }
    
    void refreshFromProvider(String dataProvider) {
        // Fetches and queries again whatever is already cached.
        startFetchThread();
        queryProvider(dataProvider);
    }

    String getProviderAdId(String dataProvider) {
        if (providerAdId == null) {
            queryProvider(dataProvider);
        }
        return providerAdId;
    }
}
