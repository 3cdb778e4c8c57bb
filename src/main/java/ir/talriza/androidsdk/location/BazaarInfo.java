package ir.talriza.androidsdk.location;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.log.Logger;

/**
 * Accesses CafeBazaar APIs for the client.
 */
class BazaarInfo {

    /**
     * Retrieve the info string from the CafeBazaar content provider.
     *
     * @param context Context to access application's content resolver.
     * @return The info string, or an empty string if none was found.
     */
    public static String getInfo(@NonNull final Context context) {
        // A null result covers a missing provider, no rows, or a failure while reading. It becomes
        // an empty string, so callers never receive null.
        String info = queryProvider(context, "content://com.farsitel.bazaar/info/get_jaw");
        if (info != null) {
            return info;
        }
        return "";
    }

    /**
     * Query the CafeBazaar content provider and read the first column of the first row.
     *
     * @param context     Context to access application's content resolver.
     * @param providerUri URI of the CafeBazaar content provider.
     * @return The string read from the provider, or {@code null} if nothing could be read.
     */
    @Nullable
    private static String queryProvider(@NonNull final Context context, @NonNull final String providerUri) {
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = Uri.parse(providerUri);
        String info = null;
        // try-with-resources closes the cursor even when reading throws. A null or empty cursor
        // leaves info null.
        try (final Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first column of the first row is used; any further rows are ignored.
                info = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.debug("SAMPLE_SDK", "An unknown error occurred when getLocationFromB, " + (e.getMessage() != null ? e.getMessage() : ""));
        }

        return info;
    }
}
