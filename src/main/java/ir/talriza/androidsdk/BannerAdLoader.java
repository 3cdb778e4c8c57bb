package ir.talriza.androidsdk;

/**
 * Adds the js client fetch and fetch cancellation to the AdRequester operations.
 */
public interface BannerAdLoader extends AdRequester {
    /**
     * schedules a work that fetches the jsClient file
     * @param isUrlJustSet passed on to the work
     */
    void fetchJsClient(boolean isUrlJustSet);

    void cancelFetch();
}
