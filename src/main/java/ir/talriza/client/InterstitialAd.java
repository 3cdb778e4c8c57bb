/*
 * Interstitial ad that shows itself in a separate AdadActivity, started with this ad's id. Once
 * that activity registers itself through setActivity, finish hands the close over to it; without
 * one, the ad destroys itself directly. Display and close events go to the listener, which is cast
 * to InterstitialAdListener. Disposal also calls AdMaster.clearInterstitial.
 */
package ir.talriza.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Represents an interstitial advertisement
 */
final class InterstitialAd extends AdBase {

    public InterstitialAd(Context context) {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private AdadActivity activity = null;

    public final void launchActivity(Context context) {
        Intent adadIntent = new Intent(context, AdadActivity.class);
        adadIntent.putExtra("adId", mAdViewId);
        // Starting an activity from a Context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        adadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adadIntent.putExtra("activityRule", 0);

        try {
            context.startActivity(adadIntent);
        } catch (ActivityNotFoundException e) {
            // A missing manifest entry is logged instead of thrown, so the host app keeps running.
            AdLog.log(LogLevel.Error, "AdadActivity has not been declared in AndroidManifest.xml, Refer to Adad documentation for more information");
        }
    }

    public final void setActivity(AdadActivity activity) {
        this.activity = activity;
    }

    @Override
    final String getRole() {
        return "interstitial";
    }

    @Override
    final void onDisplayed() {
        super.onDisplayed();

        // Any listener set on an interstitial must implement InterstitialAdListener, or this cast
        // throws ClassCastException.
        if (mListener != null) {
            ((InterstitialAdListener) mListener).onInterstitialAdDisplayed();
        }
    }

    public final void finish() {
        if (activity != null) {
            activity.continueFinish();
        } else {
            destroy();
        }
    }

    final void notifyClosed() {
        if (mListener != null)
            ((InterstitialAdListener) mListener).onInterstitialClosed();
    }

    @Override
    protected final void onDisposed() {
        super.onDisposed();

        AdMaster.clearInterstitial();
    }
}
