/*
 * Keeps typed values in one private SharedPreferences file named adadSharedPreferences, through
 * static getters and setters. setContext must be called before any other method, because every
 * accessor looks the file up through that static Context. Each setter commits synchronously and
 * returns whether the write succeeded. Change listeners can be added and removed on the same file.
 */
package ir.talriza.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

/**
 * Stores key-value pairs in the application's shared preferences.
 */
final class AdadPreferences {
    public static float getFloat(String key, float defaultValue) {
        return getPreferences().getFloat(key, defaultValue);
    }

    /**
     * A new editor is made on each call, so each put method writes and commits exactly one key.
     */
    private static SharedPreferences.Editor getEditor() {
        return context.getSharedPreferences("adadSharedPreferences", Context.MODE_PRIVATE).edit();
    }

    public static long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    /**
     * commit() blocks until the value is written and returns false if the write fails, so callers
     * can check the result.
     */
    public static boolean putInt(String key, int value) {
        return getEditor().putInt(key, value).commit();
    }

    public static boolean putString(String key, String value) {
        return getEditor().putString(key, value).commit();
    }

    public static boolean putLong(String key, long value) {
        return getEditor().putLong(key, value).commit();
    }

    public static boolean putFloat(String key, float value) {
        return getEditor().putFloat(key, value).commit();
    }

    /**
     * Held statically and shared by every method; it stays null until setContext runs, and any
     * accessor called before that throws NullPointerException.
     */
    private static Context context;

    public static void setContext(Context context) {
        AdadPreferences.context = context;
    }

    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences("adadSharedPreferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        return getEditor().putBoolean(key, value).commit();
    }

    public static void unregisterListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getPreferences().unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    /**
     * The listener goes on the SharedPreferences object for this file name, so it hears changes
     * made through the put methods here.
     */
    public static void registerListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getPreferences().registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
