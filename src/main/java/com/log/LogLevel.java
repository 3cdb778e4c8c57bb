package com.log;

/**
 * Log levels in increasing severity. Logger compares them by declaration order.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    FATAL
}
