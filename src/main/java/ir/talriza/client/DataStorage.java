package ir.talriza.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

final class DataStorage {

    static final String STORAGE_METHOD_PRIVATE = "qq8";
    static final String STORAGE_METHOD_PUBLIC = "qq9";
    static final String STORAGE_METHOD_URI = "qq10";
    static final String STORAGE_METHOD_NONE = "qq7";

    private final static String ADAD_SHARED_PREFERENCES = "adadSharedPreferences";
    private static Context mApplicationContext;

    public static void initialize(Context appContext) {
        mApplicationContext = appContext;
    }

    private static SharedPreferences getReadOnlyModel() {
        return mApplicationContext.getSharedPreferences(ADAD_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getWriteOnlyModel() {
        SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(ADAD_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.edit();
    }

    public static void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences pref = getReadOnlyModel();
        pref.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences pref = getReadOnlyModel();
        pref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getReadOnlyModel().getBoolean(key, defaultValue);
    }

    public static boolean setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getWriteOnlyModel();
        return editor
                .putBoolean(key, value)
                .commit();
    }

    public static int getInt(String key, int defaultValue) {
        return getReadOnlyModel().getInt(key, defaultValue);
    }

    public static boolean setInt(String key, int value) {
        SharedPreferences.Editor editor = getWriteOnlyModel();
        return editor
                .putInt(key, value)
                .commit();
    }

    public static long getLong(String key, long defaultValue) {
        return getReadOnlyModel().getLong(key, defaultValue);
    }

    public static boolean setLong(String key, long value) {
        SharedPreferences.Editor editor = getWriteOnlyModel();
        return editor
                .putLong(key, value)
                .commit();
    }

    public static float getFloat(String key, float defaultValue) {
        return getReadOnlyModel().getFloat(key, defaultValue);
    }

    public static boolean setFloat(String key, float value) {
        SharedPreferences.Editor editor = getWriteOnlyModel();
        return editor
                .putFloat(key, value)
                .commit();
    }

    public static String getString(String key, String defaultValue) {
        return getReadOnlyModel().getString(key, defaultValue);
    }

    public static boolean setString(String key, String value) {
        SharedPreferences.Editor editor = getWriteOnlyModel();
        return editor
                .putString(key, value)
                .commit();
    }

    static String mergePaths(String ...args) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < args.length; ++i) {
            builder.append(args[i]);
            if (i != args.length - 1)
                builder.append(File.separator);
        }
        return builder.toString();
    }

    static File openFile(String domain, String path) throws URISyntaxException {
        switch (domain) {
            case STORAGE_METHOD_PRIVATE:
                return new File(mApplicationContext.getCacheDir(), path);
            case STORAGE_METHOD_PUBLIC:
                return new File(path);
            case STORAGE_METHOD_URI:
                return new File(new URI(path));
            case STORAGE_METHOD_NONE:
            default:
                return null;
        }
    }

    static String getAbsolutePath(String domain, String path) {
        try {
            File file = openFile(domain, path);
            if (file != null) {
                return file.getCanonicalPath();
            }
        } catch (Exception ignore) {}
        return "";
    }

    static String readBase64DataFromFile(String domain, String path) {
        try {
            File file = openFile(domain, path);
            if (file == null)
                return null;

            InputStream stream = new FileInputStream(file);
            byte[] buffer = new byte[(int)file.length()];
            try {
                int offset = 0;
                while (offset < buffer.length) {
                    int readLength = stream.read(buffer, offset, buffer.length - offset);
                    offset += readLength;
                }
            } finally {
                stream.close();
            }
            return Base64.encodeToString(buffer, Base64.NO_WRAP);
        }
        catch (Exception ex) {
            AdadLog.e("Could not read file " + path);
            AdadLog.e(ex.toString());
            return null;
        }
    }

    static boolean writeBase64DataToFile(String base64Data, String domain, String path) {
        try {
            createFolder(domain, DataStorage.getDirectoryPart(path));
            File file = openFile(domain, path);
            if (file == null)
                return false;

            byte[] data = Base64.decode(base64Data, Base64.DEFAULT);

            FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(data);
            } finally {
                stream.close();
            }
            return true;
        }
        catch (Exception ex) {
            AdadLog.e("Could not save to file in storage: " + path + " from " + domain);
            AdadLog.e(ex.toString());
            return false;
        }
    }

    static boolean checkFileExists(String domain, String path) {
        try {
            File file = openFile(domain, path);
            return file != null && file.exists();
        } catch (Exception ignore) {}
        return false;
    }

    static boolean deleteFile(String domain, String path) {
        try {
            File file = openFile(domain, path);
            return file != null && file.delete();
        } catch (Exception ignore) {}
        return false;
    }

    static String getDirectoryPart(String inputPath) {
        int i = inputPath.lastIndexOf(File.separator);
        if (i == -1)
            return "";
        return inputPath.substring(0, i);
    }

    static boolean createFolder(String domain, final String folderPath) {
        File folder;
        try {
            folder = openFile(domain, folderPath);
        } catch (Exception e) {
            return false;
        }
        return folder != null &&
                (!folder.exists() && !folder.isDirectory()) &&
                folder.mkdirs();
    }

    static boolean deleteFolder(String domain, String path) {
        try {
            File folder = openFile(domain, path);
            if (folder != null && folder.isDirectory()) {
                String[] children = folder.list();
                for (String child : children) {
                    File file = openFile(domain, mergePaths(path, child));
                    if (file != null) {
                        if (file.isDirectory())
                            deleteFolder(domain, mergePaths(path, child));
                        else if (!file.delete()) {
                            AdadLog.e("Could not delete file: " + file.getPath());
                        }
                    }
                }
                if (!folder.delete())
                    AdadLog.e("Could not delete file: " + folder.getPath());
            }
            return true;
        } catch (Exception ignore) {}
        return false;
    }

}
