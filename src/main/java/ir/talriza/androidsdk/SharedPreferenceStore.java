/*
 * Persists ints, longs and strings in the app's private SharedPreferences file, exposed through a
 * lazily created singleton. Reads return the caller's default when a key is absent. Writes use
 * commit, so they block until the value is stored and return whether the write succeeded.
 */
package ir.talriza.androidsdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferenceStore implements PreferenceStore {

    private static volatile SharedPreferenceStore instance;

    /**
     * Double-checked locking on the volatile field makes every caller share one instance.
     */
    public static SharedPreferenceStore getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceStore.class) {
                if (instance == null) {
                    instance = new SharedPreferenceStore();
                }
            }
        }

        return instance;
    }

    private SharedPreferenceStore() {

    }

    private static SharedPreferences getPreferences(Context context) {
        // Every method uses the single file named adadSharedPreferences.
        return context.getSharedPreferences("adadSharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Opens the same file as getPreferences; each put creates a fresh editor holding one change.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences("adadSharedPreferences", Context.MODE_PRIVATE).edit();
    }

    /**
     * A key stored under another type, such as a long from putLong, makes this read throw
     * ClassCastException instead of returning the default.
     */
    public int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public boolean putInt(Context context, String key, int value) {
        return getEditor(context).putInt(key, value).commit();
    }

    public long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public boolean putLong(Context context, String key, long value) {
        return getEditor(context).putLong(key, value).commit();
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    @Override
    public boolean putString(Context context, String key, String value) {
        return getEditor(context).putString(key, value).commit();
    }
}
