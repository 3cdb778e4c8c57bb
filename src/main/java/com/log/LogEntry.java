/*
 * Holds one immutable log record, assembled through the nested Builder, and turns its format
 * string and arguments into display text with String.format. The Builder replaces null arguments
 * with an empty array and can attach a CallStack throwable to the entry.
 */
package com.log;

import java.util.MissingFormatArgumentException;

public class LogEntry {

    private final String tag;
    private final Extras extras;
    private final LogLevel level;
    private final String message;
    private final String format;
    private final Object[] args;
    private final Throwable throwable;
    private final long timestamp;

    private LogEntry(String tag, Extras extras, LogLevel level,
                     String message, String format, Object[] args, Throwable throwable,
                     long timestamp) {
        this.tag = tag;
        this.extras = extras;
        this.level = level;
        this.message = message;
        this.format = format;
        this.args = args;
        this.throwable = throwable;
        this.timestamp = timestamp;
    }


    public String getTag() {
        return tag;
    }


    public Extras getExtras() {
        return extras;
    }


    public LogLevel getLevel() {
        return level;
    }


    /**
     * Substitutes an empty string for a null format, so formatting never receives null.
     */
    public String getFormat() {
        return (format == null) ? "" : format;
    }


    public Object[] getArgs() {
        return args;
    }


    /**
     * Only a missing argument falls back to the raw text: format "id=%s" with no arguments returns
     * "id=%s". Other format errors, such as a mismatched conversion, still throw.
     */
    public static String format(String format, Object[] args) {
        try {
            return String.format(format, args);
        } catch (MissingFormatArgumentException ex) {
            return format;
        }
    }


    public static String formatEntry(LogEntry entry) {
        return format(entry.getFormat(), entry.getArgs());
    }


    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Builder for creating LogEntry instances.
     */
    public static class Builder {
        private final String tag;
        private Extras extras = null;
        private final LogLevel level;
        private String message;
        private final String format;
        private final Object[] args;
        private Throwable throwable;
        private long timestamp;

        public Builder(String tag, LogLevel level, String format, Object[] args) {
            this.tag = tag;
            this.level = level;
            this.format = format;
            // Null arguments become an empty array so formatting always gets an array.
            if (args == null)
                this.args = new Object[0];
            else
                this.args = args;
        }

        public Builder setExtras(Extras extras) {
            this.extras = extras;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Creates a CallStack throwable at this moment and keeps it as the entry's throwable,
         * replacing any earlier one.
         */
        public Builder withStackTrace() {
            throwable = new CallStack();
            return this;
        }

        /**
         * Fields never set on the builder stay null, or zero for the timestamp.
         */
        public LogEntry build() {
            return new LogEntry(tag, extras, level, message, format, args, throwable, timestamp);
        }
    }
}
