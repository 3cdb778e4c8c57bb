package ir.talriza.androidsdk;

/**
 * The enum video events:
 * - start, complete
 */
public enum VideoEvent {
    /**
     * Start video event.
     */
    START,

    /**
     * Complete video event.
     */
    COMPLETE
}
