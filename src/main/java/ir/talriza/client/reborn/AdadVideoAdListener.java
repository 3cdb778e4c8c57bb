package ir.talriza.client.reborn;

/**
 * Provides notifications when a video ad is shown or some event happens on it.
 */
public interface AdadVideoAdListener extends AdadEventListener {
    /**
     * Called when a video ad is loaded and ready to play.
     */
    void onAdadVideoAdLoad();

    /**
     * Invoked when the video ad is shown.
     */
    void onAdadVideoAdShow();
    
    /**
     * Called when an error occurs.
     *
     * @param errorCode The code that categorizes the error
     * @param errorMessage Detailed message related to the errorCode
     */
    void onAdadVideoAdError(int errorCode, String errorMessage);


    /**
     * Invoked when the user taps the video ad.
     */
    void onAdadVideoAdClick();
    
    /**
     * Invoked when ad view closed.
     */
    void onAdadVideoAdClosed();

    /**
     * Invoked when ad start playing.
     */
    void onAdadVideoAdStart();

    /**
     * Invoked when ad play complete.
     */
    void onAdadVideoAdComplete();

    /**
     * Invoked when the ad is destroyed.
     */
    void onAdadVideoAdDestroy();
}
