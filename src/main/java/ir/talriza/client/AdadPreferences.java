package ir.talriza.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

/**
 * Stores key-value pairs in the application's shared preferences.
 */
final class AdadPreferences {
    public static float getFloat2(String str, float f) {
        return getPreferences().getFloat(str, f);
    }

    private static SharedPreferences.Editor getEditor() {
        return context.getSharedPreferences("adadSharedPreferences", Context.MODE_PRIVATE).edit();
    }

    public static long getLong2(String str, long j) {
        return getPreferences().getLong(str, j);
    }

    public static int getInt2(String str, int i) {
        return getPreferences().getInt(str, i);
    }

    public static boolean putInt2(String str, int i) {
        return getEditor().putInt(str, i).commit();
    }

    public static boolean putString2(String str, String str2) {
        return getEditor().putString(str, str2).commit();
    }

    public static boolean putLong2(String str, long j) {
        return getEditor().putLong(str, j).commit();
    }

    public static boolean putFloat2(String str, float f) {
        return getEditor().putFloat(str, f).commit();
    }

    private static Context context;

    public static void setContext(Context context) {
        AdadPreferences.context = context;
    }

    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences("adadSharedPreferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean2(String str, boolean z) {
        return getPreferences().getBoolean(str, z);
    }

    public static String getString2(String str, String str2) {
        return getPreferences().getString(str, str2);
    }

    public static boolean putBoolean2(String str, boolean z) {
        return getEditor().putBoolean(str, z).commit();
    }

    public static void unregisterListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getPreferences().unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public static void registerListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getPreferences().registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
