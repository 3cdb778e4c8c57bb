/*
 * Lists the lifecycle events an ad can report.
 */
package ir.talriza.androidsdk;

public enum AdEvent {
    ON_LOAD,
    ON_SHOW,
    ON_ACTION,
    ON_ERROR,
    ON_CLOSE
}
