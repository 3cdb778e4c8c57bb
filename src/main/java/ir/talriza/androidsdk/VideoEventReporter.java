package ir.talriza.androidsdk;

import ir.talriza.androidsdk.request.RequestEntity;

/**
 * The video event reporter.
 */
public interface VideoEventReporter {

    /**
     * Track load.
     *
     * @param url     the url
     * @param request request
     */
    void trackLoad(String url, RequestEntity request);

    /**
     * Track show.
     *
     * @param url     the url
     * @param request the request
     */
    void trackShow(String url, RequestEntity request);

    /**
     * Track close.
     *
     * @param url     the url
     * @param request the request
     */
    void trackClose(String url, RequestEntity request);

    /**
     * Track complete.
     *
     * @param url     the url
     * @param request the request
     */
    void trackComplete(String url, RequestEntity request);

    /**
     * On load called when video loaded.
     *
     * @param url the url
     */
    void onLoad(String url);

    /**
     * On show called when video show to user.
     *
     * @param url the url
     */
    void onShow(String url);

    /**
     * On action called when user clicked on video.
     *
     * @param actionType the action type
     * @param url        the url
     */
    void onAction(int actionType, String url);

    /**
     * On error with message called when error occurred.
     *
     * @param error   the error
     * @param message the message
     * @param url     the url
     */
    void onErrorWithMessage(int error, String message, String url);

    /**
     * On close video called when video player closed.
     *
     * @param url the url
     */
    void onClose(String url);

    /**
     * On playback error called when error occurred in video player
     *
     * @param error the error
     * @param url   the url
     */
    void onPlaybackError(int error, String url);

    /**
     * On complete video called when media player playback complete.
     *
     * @param url the url
     */
    void onComplete(String url);

    /**
     * On start video called when media player playback start.
     *
     * @param url the url
     */
    void onStart(String url);
}
