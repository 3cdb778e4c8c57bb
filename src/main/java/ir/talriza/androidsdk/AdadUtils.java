/*
 * Static helpers shared across the SDK. A jsClient is cached in SharedPreferenceStore under three
 * keys: its body, its update interval and its last update time. A separate stored version code
 * only ever moves upward. The helpers also cover downloading into the app's cache directory, a
 * wrapping request-id counter, SHA-256 hex hashing and Base64-to-UTF-8 decoding. cacheJsClient
 * writes what getJsClient and isJsClientExpired read, so the expiry answer only reflects real data
 * after a client has been cached. downloadToCache chains downloadStream into saveStreamToCache.
 */
package ir.talriza.androidsdk;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.util.TypedValue;

import com.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class AdadUtils {

    /**
     * Shared by every caller of nextRequestId across threads; it starts at 1, so the first id
     * handed out is 1.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(1);

    /**
     * Returns the cached value decoded from Base64. If decoding yields null, the stored raw string
     * is returned instead. Returns null when nothing was cached.
     */
    public static String getJsClient(final Context application) {
        String result = null;
        String cached = SharedPreferenceStore.getInstance().getString(application, "d_a_j_c", null);
        if (cached != null) {
            result = decodeBase64(cached);
            if (result == null) {
                Logger.debug("SAMPLE_SDK", "Can't decode JsClient, the raw jsClient will be returned");
                result = cached;
            }
        } else {
            Logger.debug("SAMPLE_SDK","No cached jsClient is available");
        }
        return result;
    }

    public static void cacheJsClient(final Context application, final String jsClient, final long updateInterval) {
        // Null or empty clients are dropped without touching any of the three stored values, so an
        // earlier cache stays intact.
        if (jsClient != null && jsClient.isEmpty() == false) {
            SharedPreferenceStore.getInstance().putString(application, "d_a_j_c", jsClient);
            SharedPreferenceStore.getInstance().putLong(application, "d_a_j_c_u_i", updateInterval);
            // Start of the interval that isJsClientExpired measures against.
            SharedPreferenceStore.getInstance().putLong(application, "d_a_j_c_l_u_t", System.currentTimeMillis());
        } else {
            Logger.debug("SAMPLE_SDK", "JsClient is not valid, can't cache it");
        }
    }

    /**
     * Compares the milliseconds elapsed since the last cache with the stored interval, so the
     * interval is effectively in milliseconds. When nothing was cached, both reads give -1, so now
     * - (-1) > -1 and the client counts as expired. Example: an interval of 3600000 with the last
     * update 1000 ms ago gives 1000 > 3600000, which is false.
     */
    public static boolean isJsClientExpired(final Context application) {
        long updateInterval = SharedPreferenceStore.getInstance().getLong(application, "d_a_j_c_u_i", -1L);
        long lastUpdateTime = SharedPreferenceStore.getInstance().getLong(application, "d_a_j_c_l_u_t", -1L);
        return (System.currentTimeMillis() - lastUpdateTime) > updateInterval;
    }

    /**
     * Stores newVersionCode only when it is strictly greater than the stored one, which is 0 when
     * absent, and reports whether it did. Equal or lower codes return false and leave the store
     * unchanged.
     */
    public static boolean updateVersionCode(final Context application, final int newVersionCode) {
        int versionCode = SharedPreferenceStore.getInstance().getInt(application, "d_a_j_c_v_c", 0);
        if (newVersionCode > versionCode) {
            SharedPreferenceStore.getInstance().putInt(application, "d_a_j_c_v_c", newVersionCode);
            return true;
        } else {
            return false;
        }
    }

    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // Scales by display density and truncates through the cast. For example, 10 dp at density
        // 1.5 gives 15.0, then 15.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()
        );
    }

    /**
     * Writes the stream to cacheDir/fileName+fileExtension, replacing any existing file, and
     * returns its absolute path. No dot is inserted, so fileExtension must carry its own leading
     * dot.
     */
    public static String saveStreamToCache(final Context context, final InputStream inputStream, final String fileName, final String fileExtension) throws IOException {
        String path = context.getCacheDir().getAbsolutePath() + "/" + fileName + fileExtension;
        File file = new File(path);
        // A stale file that cannot be removed aborts with an unchecked exception rather than an
        // IOException.
        if (file.exists() && file.delete() == false) {
            throw new RuntimeException("can't delete file in cache directory " + path);
        }
        // Both streams are closed whether or not the copy fails.
        try (InputStream input = inputStream; OutputStream outputStream = new FileOutputStream(path)) {
            int read = 0;
            byte[] bytes = new byte[2048];
            // read returns -1 at end of stream; only the bytes actually read in each pass are
            // written.
            while ((read = input.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
        }
        file.setReadable(true);
        return file.getAbsolutePath();
    }

    public static InputStream downloadStream(final String url) throws IOException {
        // ensureSuccess rejects a non-success response before its body is opened as a stream.
        return Network.getInstance().getWebb().get(url).ensureSuccess().asStream().getBody();
    }

    public static String downloadToCache(final Context context, final String url, final String fileName, final String fileExtension) throws IOException {
        return saveStreamToCache(context, downloadStream(url), fileName, fileExtension);
    }

    /**
     * Hands out ids from 1 up to 0xFFFFFF (16777215), then starts again at 1. The compare-and-set
     * loop retries whenever another thread changed the counter between get and compareAndSet, so
     * concurrent callers each receive a distinct current value. Example: with current at 16777215,
     * next becomes 16777216, which exceeds the limit, so the counter is reset to 1 and 16777215 is
     * returned.
     */
    public static int nextRequestId() {
        int current;
        int next;
        do {
            current = requestCounter.get();
            next = current + 1;
            // wrap around after 24 bits
            if (next > 0xFFFFFF) {
                next = 1;
            }
        } while (!requestCounter.compareAndSet(current, next));
        return current;
    }


    /**
     * Returns the SHA-256 of the phrase's UTF-8 bytes as 64 lowercase hex characters, two per
     * digest byte. If the algorithm or charset is unavailable, it logs and returns null. A null
     * phrase is not caught and throws NullPointerException.
     */
    public static String sha256(final String phrase) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(phrase.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();

            for (byte aDigest : digest) {
                // %02X pads each byte to two digits, so 0x0A becomes 0A rather than A; the case is
                // lowered afterwards.
                hexString.append(String.format("%02X", aDigest));
            }

            return hexString.toString().toLowerCase(Locale.US);

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Logger.error("SAMPLE_SDK", "Can't generate sha2:" +
                    (e.getMessage() != null ? e.getMessage() : ""));
            return null;
        }
    }

    /**
     * Any decoding failure, including malformed Base64, is caught and yields null instead of
     * throwing. getJsClient relies on this to fall back to the raw value.
     */
    public static String decodeBase64(String base64) {
        String result = null;
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            result = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.debug("SAMPLE_SDK", "DecodeB64 UnsupportedEncodingException error");
        } catch (Exception e) {
            Logger.debug("SAMPLE_SDK", "DecodeB64 Exception error");
        }
        return result;
    }
}
