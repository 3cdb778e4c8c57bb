package ir.talriza.client;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Offers sugar method to easily integrate adad into this application. Most of these methods
 * delegate to the {@link Adad} class.
 */
public class AdadPlugin {

    /**
     * Not meant to be instantiated directly
     */
    protected AdadPlugin() {

    }

    // region non-sugars

    private static int getVerticalPosition(String positionString) {
        if ("top".equalsIgnoreCase(positionString))
            return Gravity.TOP;
        if ("bottom".equalsIgnoreCase(positionString))
            return Gravity.BOTTOM;

        return Gravity.BOTTOM; // default position for the view
    }

    private static int getHorizontalPosition(String positionString) {
        if ("right".equalsIgnoreCase(positionString))
            return Gravity.RIGHT;
        if ("left".equalsIgnoreCase(positionString))
            return Gravity.LEFT;
        if ("center".equalsIgnoreCase(positionString))
            return Gravity.CENTER;

        return Gravity.CENTER; // default position for the view
    }

    // endregion

    // region sugars

    /**
     * Prepares an interstitial banner to be shown and listens for the acceptor to acknowledge
     * some of its events.
     *
     * @param listener An implementation of the {@link ir.talriza.client.InterstitialAdListener} to
     *                 listen for the prepared advert's events.
     */
    public void prepareInterstitial(InterstitialAdListener listener) {
        Adad.prepareInterstitialAd(listener);
    }


    /**
     * Shows a prepared interstitial ad on the screen.
     *
     * @param activityContext The context of the running activity
     */
    public void showInterstitial(Context activityContext) {
        Adad.showInterstitialAd(activityContext);
    }


    /**
     * Prepares a video ad and loads it up
     *
     * @param listener A video listener that will be notified for the required events of a
     *                 video ad.
     */
    public void prepareVideo(VideoAdListener listener) {
        Adad.prepareVideoAd(listener);
    }


    /**
     * Shows a prepared video on the screen.
     *
     * @param activityContext The curren activity that the user is watching the device from
     */
    public void showVideo(Activity activityContext) {
        Adad.showVideoAd(activityContext);
    }


    /**
     * Enables banner ads
     */
    public void enableBannerAds() {
        Adad.enableBannerAds();
    }



    /**
     * Disables banner ads
     */
    public void disableBannerAds() {
        Adad.disableBannerAds();
    }


    /**
     * Generates an advert on the specified position of the running context.
     *
     * @param activity The running context on which the advert banner should be placed on top of
     * @param horizontalPosition One of "center" or "left" or "right"
     * @param verticalPosition One of "top" or "bottom".
     * @param listener Listener that is set on the created banner
     */
    public void createBannerAds(final Activity activity, final String horizontalPosition, final String verticalPosition, final AdListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Banner banner = new Banner(activity);
                FrameLayout layout = new FrameLayout(activity);
                final int position = getHorizontalPosition(horizontalPosition) | getVerticalPosition(verticalPosition);
                layout.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, position));
                activity.addContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                banner.setAdListener(listener);
            }
        });
    }

    // endregion
}
