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
     * @param action the broadcast action
     */
    void onLoad(String action);

    /**
     * On show called when video show to user.
     *
     * @param action the broadcast action
     */
    void onShow(String action);

    /**
     * On action called when user clicked on video.
     *
     * @param actionType the action type
     * @param action     the broadcast action
     */
    void onAction(int actionType, String action);

    /**
     * On error with message called when error occurred.
     *
     * @param error   the error
     * @param message the message
     * @param action  the broadcast action
     */
    void onErrorWithMessage(int error, String message, String action);

    /**
     * On close video called when video player closed.
     *
     * @param action the broadcast action
     */
    void onClose(String action);

    /**
     * On playback error called when error occurred in video player
     *
     * @param error the error
     * @param action the broadcast action
     */
    void onPlaybackError(int error, String action);

    /**
     * On complete video called when media player playback complete.
     *
     * @param action the broadcast action
     */
    void onComplete(String action);

    /**
     * On start video called when media player playback start.
     *
     * @param action the broadcast action
     */
    void onStart(String action);
}
