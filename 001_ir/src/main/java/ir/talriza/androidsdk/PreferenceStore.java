package ir.talriza.androidsdk;

import android.content.Context;

/**
 * Key-value string storage; putString2 reports whether the write was saved.
 */
public interface PreferenceStore {
    String getString3(Context context, String key, String defaultValue);
    boolean putString2(Context context, String key, String value);
}
