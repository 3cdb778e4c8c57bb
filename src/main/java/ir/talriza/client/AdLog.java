/*
 * Writes SDK messages to Android logcat under the tag "Adad", through a singleton created on first
 * use. That singleton reads a minimum level and an on/off switch from device settings. log() is
 * filtered by that level and switch. The level-specific helpers skip both checks and are instead
 * muted whenever AdMaster reports the client enabled. parseLevel turns the setting's text into a
 * LogLevel.
 */
package ir.talriza.client;

import android.util.Log;

class AdLog {

    private static AdLog instance;
    private LogLevel logLevel;
    private boolean logsEnabled;

    private AdLog() {
        // Both settings are read with the same trailing true. An unrecognised level string, such
        // as "trace", falls back to Info in parseLevel.
        logLevel = parseLevel(DeviceInfo.getSetting("AdadLoggingLevel", "warn", true));
        // Boolean.parseBoolean gives false for anything other than "true" in any case, so a
        // malformed value turns reported logs off.
        logsEnabled = Boolean.parseBoolean(DeviceInfo.getSetting("AdadLogsEnabled", "true", true));
    }

    /**
     * Not synchronized, so two threads racing on first use could each build an instance, and the
     * last assignment wins.
     */
    static AdLog getInstance() {
        if (instance == null)
            instance = new AdLog();
        return instance;
    }

    public static void log(LogLevel logLevel, String message) {
        getInstance().write(message, logLevel, true);
    }
    
    public static void info(String message) {
        getInstance().write(message, LogLevel.Info, false);
    }

    public static void debug(String message) {
        getInstance().write(message, LogLevel.Debug, false);
    }

    public static void warn(String message) {
        getInstance().write(message, LogLevel.Warn, false);
    }

    public static void error(String message) {
        getInstance().write(message, LogLevel.Error, false);
    }

    public static void logAssert(String message) {
        getInstance().write(message, LogLevel.Assert, false);
    }

    /**
     * Matching is exact and case-sensitive, so "Warn" returns Info. A null string throws
     * NullPointerException.
     */
    static LogLevel parseLevel(String levelString) {
        if (levelString.equals("info"))
            return LogLevel.Info;
        if (levelString.equals("verbose"))
            return LogLevel.Verbose;
        if (levelString.equals("debug"))
            return LogLevel.Debug;
        if (levelString.equals("warn"))
            return LogLevel.Warn;
        if (levelString.equals("error"))
            return LogLevel.Error;
        if (levelString.equals("assert"))
            return LogLevel.Assert;
        return LogLevel.Info;
    }

    void write(String message, LogLevel level, boolean report) {
        // With report false, the message is dropped while AdMaster.isClientEnabled() is true. With
        // report true, it is dropped when logs are off or the level's ordinal is below the
        // configured one, for example Debug under a Warn threshold if LogLevel declares Debug
        // first.
        if ((!report && AdMaster.isClientEnabled()) || (report && (!logsEnabled || level.ordinal() < logLevel.ordinal())))
            return;

        if (level == LogLevel.Info) {
            Log.i("Adad", message);
        } else if (level == LogLevel.Verbose) {
            Log.v("Adad", message);
        } else if (level == LogLevel.Debug) {
            Log.d("Adad", message);
        } else if (level == LogLevel.Warn) {
            Log.w("Adad", message);
        } else if (level == LogLevel.Error) {
            Log.e("Adad", message);
        } else {
            // Assert, and any level not matched above, goes through Log.wtf.
            Log.wtf("Adad", message);
        }
    }
}
