package com.log;

/**
 * Receives the entries that Logger dispatches at or above the handler's own level.
 */
public interface LogHandler {

    void publish(LogEntry entry);
}
