package com.log;

/**
 * Records the call stack at the point a log entry is built; it is never thrown.
 */
public class CallStack extends Throwable {

    public CallStack() {
        super();
    }
}
