/*
 * Fills the activity that shows a fullscreen banner. It reads the test flag, container token and
 * ad model from the launching intent, forces the model's refreshInterval to -1, and places an
 * AdadBannerAd filling the screen. Every banner callback, and the back button, becomes a local
 * broadcast with "m" set to "m_a_e" and an AdEvent under "a_e". Broadcasts go out on the
 * session-token action that FullscreenBannerAd listens on by default.
 */
package ir.talriza.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RelativeLayout;

import com.log.Logger;
import ir.talriza.androidsdk.model2.MediaAdModel;

import java.lang.reflect.Field;

public class FullscreenBannerHandler {

    private final Activity activity;
    /**
     * One broadcaster is shared by every callback; its action is set once during
     * handleFullscreenBannerAd, before any event can be sent.
     */
    private BroadcastSender broadcaster;

    public FullscreenBannerHandler(Activity activity) {
        this.activity = activity;
        broadcaster = new LocalBroadcastSender(LocalBroadcastManager.getInstance(activity.getApplicationContext()));
    }

    public void handleFullscreenBannerAd(Intent data) {
        boolean testMode = data.getBooleanExtra("i_a_t_m", false);
        String containerToken = data.getStringExtra("i_a_a_c_t");
        // The model is null when the extra is absent; getClass then throws inside the try below,
        // and the banner receives null.
        MediaAdModel adModel = data.getParcelableExtra("i_a_b_a_m");
        try {
            // Disable auto refresh of the shown banner
            Field refreshIntervalField = adModel.getClass().getSuperclass().getDeclaredField("refreshInterval");
            refreshIntervalField.setAccessible(true);
            refreshIntervalField.setInt(adModel, -1);
        } catch (Exception e) {
            // Any failure, such as a missing field or a null model, is swallowed, and the model
            // goes to the banner unchanged.
            System.out.println();
        }
        // This matches the default broadcastAction that FullscreenBannerAd.Builder assigns.
        broadcaster.setAction(RuntimeTokens.sessionToken);

        RelativeLayout rootLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // No attribute set is passed, so every setting comes from the setters that follow.
        AdadBannerAd adadBannerAd = new AdadBannerAd(activity, null, 0);
        adadBannerAd.setAdContainerType(AdContainerType.FULLSCREEN_BANNER);
        adadBannerAd.setAdContainerToken(containerToken);
        adadBannerAd.setBannerAdModel(adModel);
        adadBannerAd.setTestMode(testMode);
        adadBannerAd.setLayoutParams(bannerLayoutParams);
        adadBannerAd.setAdListener(new AdadAdListener() {
            @Override
            public void onLoaded() {
                Logger.debug("NIMBUS_SDK", "Fullscreen banner onLoaded has called in AdadActivity");
                Bundle extras = new Bundle();
                extras.putString("m", "m_a_e");
                extras.putSerializable("a_e", AdEvent.ON_LOAD);
                broadcaster.addExtras(extras);
                broadcaster.send();
            }

            @Override
            public void onShowed() {
                Logger.debug("NIMBUS_SDK", "Fullscreen banner onShowed has called in AdadActivity");
                Bundle extras = new Bundle();
                extras.putString("m", "m_a_e");
                extras.putSerializable("a_e", AdEvent.ON_SHOW);
                broadcaster.addExtras(extras);
                broadcaster.send();
            }

            @Override
            public void onActionOccurred(int actionType) {
                Logger.debug("NIMBUS_SDK", "Fullscreen banner onActionOccurred has called in AdadActivity");
                Bundle extras = new Bundle();
                extras.putString("m", "m_a_e");
                extras.putSerializable("a_e", AdEvent.ON_ACTION);
                // FullscreenBannerAd reads this key back with getIntExtra, defaulting to -1.
                extras.putInt("a_e_a_t_c", actionType);
                broadcaster.addExtras(extras);
                broadcaster.send();
                // The broadcast goes out before finish, so the controller learns of the click even
                // as the activity closes.
                activity.finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger.debug("NIMBUS_SDK", "Fullscreen banner onError has called in AdadActivity");
                Bundle extras = new Bundle();
                extras.putString("m", "m_a_e");
                extras.putSerializable("a_e", AdEvent.ON_ERROR);
                extras.putInt("a_e_e_c", errorCode);
                extras.putString("a_e_e_m", errorMessage);
                broadcaster.addExtras(extras);
                // An error leaves the activity open; only action and close callbacks finish it.
                broadcaster.send();
            }

            @Override
            public void onClosed() {
                Logger.debug("NIMBUS_SDK", "Fullscreen banner onClosed has called in AdadActivity");
                Bundle extras = new Bundle();
                extras.putString("m", "m_a_e");
                extras.putSerializable("a_e", AdEvent.ON_CLOSE);
                broadcaster.addExtras(extras);
                broadcaster.send();
                // Finishing after the ON_CLOSE broadcast lets the controller clear visible and
                // schedule the next fetch.
                activity.finish();
            }
        });

        rootLayout.addView(adadBannerAd);
        activity.setContentView(rootLayout);
        Logger.debug("NIMBUS_SDK", "handleFullscreenBannerAd method called and finished successfully in AdadActivyt");
    }

    /**
     * Sends the same ON_CLOSE event as onClosed but does not finish the activity itself.
     */
    public void onBackPressed() {
        Logger.debug("NIMBUS_SDK", "Fullscreen banner onBackPressed has called in AdadActivity");
        Bundle extras = new Bundle();
        extras.putString("m", "m_a_e");
        extras.putSerializable("a_e", AdEvent.ON_CLOSE);
        broadcaster.addExtras(extras);
        broadcaster.send();
    }

}
