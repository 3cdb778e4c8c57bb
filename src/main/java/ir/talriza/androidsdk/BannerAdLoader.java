package ir.talriza.androidsdk;

/**
 * Adds the js client fetch and fetch cancellation to the AdRequester operations.
 */
public interface BannerAdLoader extends AdRequester {
    /**
     * schedules a work that fetches the jsClient file
     * @param force fetch even while the cached js client is fresh
     */
    void fetchJsClient(boolean force);

    void cancelFetch();
}
