/*
 * Process-wide logger that builds LogEntry records and hands them to registered handlers, each
 * with its own threshold level. Logging stays off until enable() is called. A cached minimum
 * level, the lowest handler threshold seen, lets log() drop entries no handler would accept before
 * building them; dispatch then filters again per handler. Static methods reach the lazily created
 * singleton.
 */
package com.log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Logger {

    private Map<LogHandler, LogLevel> handlers = new HashMap<LogHandler, LogLevel>();
    private volatile boolean enabled;
    /**
     * Starts at ERROR and only ever moves to a lower ordinal as handlers register; it is never
     * raised.
     */
    private volatile LogLevel minLevel = LogLevel.ERROR;

    private static volatile Logger instance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads before they skip the lock.
     */
    public static Logger getInstance() {
        if (instance == null)
            synchronized (Logger.class) {
                if (instance == null)
                    instance = new Logger();
            }
        return instance;
    }

    private Logger() {
    }

    private synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private synchronized void registerHandler(LogHandler handler, LogLevel level) {
        if (level == null)
            level = LogLevel.ERROR;

        // A handler below the current minimum lowers it, so log() stops discarding entries that
        // this handler accepts. Registering the same handler again replaces its level.
        if (level.ordinal() < minLevel.ordinal())
            minLevel = level;

        handlers.put(handler, level);
    }

    private synchronized void dispatch(LogEntry entry) {
        if (!enabled) return;

        for (LogHandler handler : handlers.keySet()) {
            LogLevel handlerLevel = handlers.get(handler);

            // A handler receives an entry when its threshold ordinal is at or below the entry's
            // ordinal; for example, a handler at ordinal 1 gets entries at ordinals 1, 2 and
            // higher but not 0.
            if (handlerLevel != null && handlerLevel.ordinal() <= entry.getLevel().ordinal())
                handler.publish(entry);
        }
    }

    private void log(String tag, LogLevel level, Extras extras, String format, Object... args) {
        if (!enabled) return;
        if (level != null && level.ordinal() < minLevel.ordinal()) return;

        LogEntry.Builder builder = new LogEntry.Builder(tag, level, format, args)
                .setExtras(extras)
                .setTimestamp(new Date().getTime());

        // Only warnings and errors carry a stack trace; other levels leave the throwable null.
        if (level == LogLevel.ERROR || level == LogLevel.WARNING)
            builder.withStackTrace();

        dispatch(builder.build());
    }

    private void logDebug(String tag, String format, Object... args) {
        log(tag, LogLevel.DEBUG, null, format, args);
    }


    private void logInfo(String tag, String format, Object... args) {
        log(tag, LogLevel.INFO, null, format, args);
    }


    private void logWarning(String tag, String format, Object... args) {
        log(tag, LogLevel.WARNING, null, format, args);
    }


    private void logError(String tag, String format, Object... args) {
        log(tag, LogLevel.ERROR, null, format, args);
    }


    private void logFatal(String tag, String format, Object... args) {
        log(tag, LogLevel.FATAL, null, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        Logger.getInstance().logDebug(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        Logger.getInstance().logInfo(tag, format, args);
    }

    public static void warning(String tag, String format, Object... args) {
        Logger.getInstance().logWarning(tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        Logger.getInstance().logError(tag, format, args);
    }

    public static void fatal(String tag, String format, Object... args) {
        Logger.getInstance().logFatal(tag, format, args);
    }

    public static void addHandler(LogHandler handler, LogLevel level) {
        Logger.getInstance().registerHandler(handler, level);
    }

    public static void enable() {
        Logger.getInstance().setEnabled(true);
    }

}
