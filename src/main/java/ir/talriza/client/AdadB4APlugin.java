package ir.talriza.client;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import org.json.JSONObject;

/** *
 * An instance of this object will be exposed to B4A under the short name AdadPlugin.
 * <p>
 * Developers should call initializeAdad before using the other methods.
 */
@BA.ShortName("AdadPlugin")
@BA.Author("adad")
@BA.ActivityObject
public class AdadB4APlugin {

    private BA ba;

    private static Activity activity;



    public AdadB4APlugin () {

    }

    /**
     * Initializes adad and keeps the activity for showing ads later
     */
    public static void initializeAdad (Activity activity) {
        Adad.initialize(activity.getApplicationContext());
        AdadB4APlugin.activity = activity;
    }


    /**
     * Adds a banner ad on top of the activity's content.
     *
     * @param verticalPosition Vertical position of the view. Use top/bottom
     * @param horizontalPosition Horizontal position of the view. Use center/right/left
     */
    public static void initializeBannerAd(Activity activity, String verticalPosition, String horizontalPosition) {
        Banner banner = new Banner(activity);
        FrameLayout layout = new FrameLayout(activity);
        final int position = getHorizontalPosition(horizontalPosition) | getVerticalPosition(verticalPosition);
        layout.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, position));
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
     * Prepares an interstitial banner
     *
     * @param ba An instance to the {@link BA} object. This should be passed by
     *           the engine on call.
     */

    public void prepareInterstitial (BA ba) {
        this.ba = ba;
        Adad.prepareInterstitialAd(mInterstitialListener);
    }


    /**
     * Shows a prepared interstitial ad on the screen.
     */

    public void showInterstitial () {
        Adad.showInterstitialAd(activity);
    }



    /**
     * Prepares a video ad and loads it up
     *
     * @param ba The {@link BA} object, passed by the engine on call.
     *
     */

    public void prepareVideo (BA ba) {
        this.ba = ba;
        Adad.prepareVideoAd(mVideoListener);
    }


    /**
     * Shows a prepared video on the screen.
     * <p>
     * Uses the activity stored by {@link #initializeAdad(Activity)}.
     */
    public void showVideo () {
        Adad.showVideoAd(activity);
    }



    // <editor-fold defaultstate="collapsed" desc="Listeners">
    // list of implemented listeners
    private InterstitialAdListener mInterstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialAdDisplayed() {
            ba.raiseEvent(Common.Null, "interstitial_displayed");
        }

        @Override
        public void onMessageReceive(JSONObject json) {
            ba.raiseEvent(Common.Null, "message");
        }

        @Override
        public void onRemoveAdsRequested() {
            ba.raiseEvent(Common.Null, "interstitial_remove");
        }

        @Override
        public void onAdLoaded() {
            ba.raiseEvent(Common.Null, "interstitial_loaded");
        }

        @Override
        public void onAdFailedToLoad() {
            ba.raiseEvent(Common.Null, "interstitial_failed");
        }

        @Override
        public void onInterstitialClosed() {
            ba.raiseEvent(Common.Null, "interstitial_closed");
        }
    };

    VideoAdListener mVideoListener = new VideoAdListener() {
        @Override
        public void onVideoAdFinishedPlaying() {
            ba.raiseEvent(Common.Null, "video_finished");
        }

        @Override
        public void onVideoAdInvalidated() {
            ba.raiseEvent(Common.Null, "video_invalidated");
        }

        @Override
        public void onVideoAdOpened() {
            ba.raiseEvent(Common.Null, "video_opened");
        }

        @Override
        public void onVideoSkipped() {
            ba.raiseEvent(Common.Null, "video_skipped");
        }

        @Override
        public void onRemoveAdsRequested() {
        }

        @Override
        public void onAdLoaded() {
            ba.raiseEvent(Common.Null, "video_loaded");
        }

        @Override
        public void onAdFailedToLoad() {
            ba.raiseEvent(this, "video_failed");
        }

        @Override
        public void onMessageReceive(JSONObject message) {
            ba.raiseEvent(Common.Null, "message");
        }
    };

    //</editor-fold>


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
}
