/*
 * The three outcomes of a fetch: success, failure or retry.
 */
package ir.talriza.androidsdk;

public enum FetchResult {

    SUCCESS,
    FAILURE,
    RETRY
}
