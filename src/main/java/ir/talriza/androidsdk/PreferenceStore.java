package ir.talriza.androidsdk;

import android.content.Context;

/**
 * Key-value string storage; putString reports whether the write was saved.
 */
public interface PreferenceStore {
    String getString(Context context, String key, String defaultValue);
    boolean putString(Context context, String key, String value);
}
