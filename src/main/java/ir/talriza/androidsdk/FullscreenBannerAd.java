/*
 * Drives one fullscreen banner ad. startListening schedules an immediate fetch. handleIntent
 * receives fetch results and banner events as broadcasts keyed by the "m" extra. show launches
 * AdadActivity with the stored ad model once a fetch has marked it ready. The inherited flags
 * started, ready, visible and fetchScheduled tie these paths together: a usable fetch sets ready,
 * show clears ready and sets visible, and close or action events clear visible and schedule the
 * next fetch. The model converted from each response also supplies the refresh, no-content and
 * error intervals, each falling back to 60 seconds.
 */
package ir.talriza.androidsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.log.Logger;
import ir.talriza.androidsdk.model2.MediaAdModel;
import ir.talriza.androidsdk.model.mapper.ActionMapper;
import ir.talriza.androidsdk.model.mapper.ContentMapper;
import ir.talriza.androidsdk.model.mapper.Converter;
import ir.talriza.androidsdk.model.mapper.ItemMapper;
import ir.talriza.androidsdk.model.mapper.ListMapper;
import ir.talriza.androidsdk.model.mapper.MediaMapper;
import ir.talriza.androidsdk.model.BannerAd;
import ir.talriza.androidsdk.model.BaseResponse;
import ir.talriza.androidsdk.model.ErrorResponse;
import ir.talriza.androidsdk.model.NoContentResponse;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class FullscreenBannerAd extends BaseAdController {

    /**
     * Turns the BannerAd carried in a broadcast into the MediaAdModel kept in adModel.
     */
    private final Converter<MediaAdModel, BannerAd> responseConverter;
    /**
     * Stays null until the first BannerAd response; show and the interval getters both check for
     * that.
     */
    private MediaAdModel adModel;

    private FullscreenBannerAd(Context context, AdadAdListener adListener, String appToken,
                                 String adContainerToken, String baseUrl,
                                 WorkScheduler workScheduler,
                                 String broadcastAction, boolean testMode,
                                 Converter<MediaAdModel, BannerAd> responseConverter) {
        super(context, adListener, appToken, adContainerToken, baseUrl, workScheduler, broadcastAction, testMode);
        this.responseConverter = responseConverter;
    }

    @Override
    public void startListening() {
        // This guard stops repeated calls from scheduling duplicate fetches; started is set only
        // after the listening and the first fetch are in place.
        if (!started) {
            super.startListening();
            scheduleFetch(0, TimeUnit.SECONDS);
            started = true;
            Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "Fullscreen banner ad initialized");
        } else
            Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "Fullscreen banner has already initialized");
    }

    public void show(Activity activity) {
        if (activity == null) {
            Logger.info("NIMBUS_SDK_FULLSCREEN_BANNER", "Can't show fullscreen ad, because activity is null");
            return;
        }
        // An activity without window focus is refused, as are a null activity and an unstarted
        // controller.
        if (!activity.hasWindowFocus()) {
            Logger.info("NIMBUS_SDK_FULLSCREEN_BANNER", "Can't show fullscreen ad, because activity has no focus");
            return;
        }
        if (!started) {
            Logger.info("NIMBUS_SDK_FULLSCREEN_BANNER", "Can't show fullscreen ad, because fullscreen banner ad not prepared");
            return;
        }
        // ready is set only in handleIntent after a usable ad arrives, so both conditions must
        // hold.
        if (isReady() && adModel != null) {
            // FullscreenBannerHandler reads back the test-mode, container-token and model extras
            // under these same keys.
            Intent intent = new Intent(activity, AdadActivity.class);
            intent.putExtra("i_a_a_t", getAdContainerType());
            intent.putExtra("i_a_t", appToken);
            intent.putExtra("i_a_a_c_t", adContainerToken);
            intent.putExtra("i_a_b_a_m", adModel);
            intent.putExtra("i_a_t_m", testMode);
            try {
                activity.startActivity(intent);
                // Clearing ready keeps the same ad from being shown twice; the next fetch is
                // scheduled only when a close or action event comes back.
                visible = true;
                ready = false;
                if (adListener != null)
                    adListener.onShowed();
            } catch (Exception e) {
                Logger.error("NIMBUS_SDK_FULLSCREEN_BANNER", "Can't open AdadActivity to show fullscreen ad, " + (e.getMessage() != null ? e.getMessage() : ""));
                // ready is left true here, so a later show call can try again with the same ad.
                visible = false;
            }
        } else
            Logger.info("NIMBUS_SDK_FULLSCREEN_BANNER", "Fullscreen ad is not ready to show");
    }

    @Override
    public void stopListening() {
        if (started) {
            super.stopListening();
            Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "Fullscreen banner ad destroyed");
        }
    }

    @Override
    public void handleIntent(Intent data) {
        // data must be non-null, because getAction is called on it directly.
        final String action = data.getAction();
        // By default broadcastAction is the session token, which is the action
        // FullscreenBannerHandler sends its events on.
        if (action != null && action.equals(broadcastAction)) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String key = extras.getString("m");
                if (key != null)
                    switch (key) {
                        case "m_f_a":
                            // Any fetch result ends the pending fetch, so the flag is cleared
                            // before the response type is checked.
                            fetchScheduled = false;
                            BaseResponse response = extras.getParcelable("data");
                            if (response instanceof BannerAd) {
                                Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "fullscreen ad fetched successfully");
                                // adModel is replaced before the type check, so a rejected ad's
                                // intervals still drive the retry. For example, an error interval
                                // of 30 retries in 30 seconds, and 0 retries in 60.
                                adModel = responseConverter.convert((BannerAd) response);
                                if (processResponse(adModel.getAdType())) {
                                    // When the SDK is disabled, ready stays false and no fetch is
                                    // scheduled, so fetching stops on this path.
                                    if (!adModel.isDisableSdk()) {
                                        Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "fullscreen ad is ready to show");
                                        ready = true;
                                        // The fetch time is recorded only for an ad that can
                                        // actually be shown.
                                        updateLastFetchTime();
                                        if (adListener != null)
                                            adListener.onLoaded();
                                    } else
                                        Logger.info("NIMBUS_SDK_FULLSCREEN_BANNER", "Nimbus sdk disabled for fullscreen banner ads");
                                } else {
                                    Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "Fullscreen ad type is not valid, the new task will be scheduled for fetching ad");
                                    scheduleFetch(getErrorRefreshInterval(), TimeUnit.SECONDS);
                                }
                            } else if (response instanceof NoContentResponse) {
                                Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "There is no fullscreen ad available right now - 204");
                                // A 204 uses the no-content interval, taken from the most recent
                                // model if one exists.
                                scheduleFetch(getNoContentRefreshInterval(), TimeUnit.SECONDS);
                            } else if (response instanceof ErrorResponse) {
                                Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "Fullscreen ad response is error, a new task will be rescheduled to fetch new ad");
                                scheduleFetch(getErrorRefreshInterval(), TimeUnit.SECONDS);
                            }
                            break;
                        case "m_e":
                            // Only an Exception payload reschedules; any other payload under "m_e"
                            // is dropped without a new fetch.
                            Object extra = extras.get("data");
                            if (extra instanceof Exception) {
                                Exception exception = (Exception) extra;
                                Logger.error("NIMBUS_SDK_FULLSCREEN_BANNER", exception.getMessage() != null ? exception.getMessage() : "An unknown error received in message_error of fullscrenn ad");
                                scheduleFetch(getErrorRefreshInterval(), TimeUnit.SECONDS);
                            }
                            break;
                        case "m_a_e":
                            Serializable event = extras.getSerializable("a_e");
                            // Without a listener the events still clear visible and schedule
                            // the next fetch; only the listener calls are skipped.
                            if (event instanceof AdEvent) {
                                AdEvent ade = (AdEvent) event;
                                // ON_LOAD and ON_SHOW events sent by FullscreenBannerHandler match
                                // no case here and are ignored.
                                switch(ade) {
                                    case ON_CLOSE:
                                        visible = false;
                                        Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "Fullscreen banner ad closed, new fetch ad task will be scheduled");
                                        scheduleFetch(0, TimeUnit.SECONDS);
                                        if (adListener != null)
                                            adListener.onClosed();
                                        break;
                                    case ON_ACTION:
                                        visible = false;
                                        // When the extra is absent the action type reads as -1.
                                        // The error code below follows the same rule, and the
                                        // error message may be null.
                                        int actionType = data.getIntExtra("a_e_a_t_c", -1);
                                        Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "Fullscreen banner ad clicked, a new fetch ad task will be scheduled");
                                        scheduleFetch(0, TimeUnit.SECONDS);
                                        if (adListener != null)
                                            adListener.onActionOccurred(actionType);
                                        break;
                                    case ON_ERROR:
                                        int errorCode = data.getIntExtra("a_e_e_c", -1);
                                        String errorMessage = data.getStringExtra("a_e_e_m");
                                        Logger.debug("NIMBUS_SDK_FULLSCREEN_BANNER", "Fullscreen inner banner error, code: " + errorCode + " - message: " + (errorMessage != null ? errorMessage : ""));
                                        // An inner error leaves visible unchanged and retries
                                        // after the error interval.
                                        scheduleFetch(getErrorRefreshInterval(), TimeUnit.SECONDS);
                                        if (adListener != null)
                                            adListener.onError(errorCode, errorMessage);
                                        break;
                                }
                            }
                            break;
                    }
            }
        }
    }

    @Override
    protected String getWorkTag() {
        return "j_t_f_a";
    }

    @Override
    protected AdContainerType getAdContainerType() {
        return AdContainerType.FULLSCREEN_BANNER;
    }

    @Override
    protected boolean processResponse(AdType adType) {
        // Only FULLSCREEN_BANNER is accepted; a null adType throws here.
        return adType.equals(AdType.FULLSCREEN_BANNER);
    }

    @Override
    protected int getRefreshInterval() {
        // A value of 0 or less falls back to 60, so a model value of -1 gives 60 and 45 gives 45;
        // the two getters below follow the same rule.
        return (adModel != null && adModel.getRefreshInterval() > 0) ? adModel.getRefreshInterval() : 60;
    }

    @Override
    protected int getNoContentRefreshInterval() {
        return (adModel != null && adModel.getNoContentRefreshInterval() > 0) ? adModel.getNoContentRefreshInterval() : 60;
    }

    @Override
    protected int getErrorRefreshInterval() {
        return (adModel != null && adModel.getErrorRefreshInterval() > 0) ? adModel.getErrorRefreshInterval() : 60;
    }

    public static class Builder {

        /**
         * Only the listener, context, tokens and test mode can be set. The broadcast action, base
         * URL, scheduler and converter always take the defaults filled in by build.
         */
        private Context context;
        private AdadAdListener listener;
        private String appToken;
        private String adContainerToken;
        private String broadcastAction;
        private boolean testMode;
        private String baseUrl;
        private WorkScheduler workScheduler;
        private Converter<MediaAdModel, BannerAd> responseConverter;

        public Builder setListener(AdadAdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public Builder setAdContainerToken(String adContainerToken) {
            this.adContainerToken = adContainerToken;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public FullscreenBannerAd build() {
            // A null or empty broadcast action falls back to the session token.
            if (broadcastAction == null || broadcastAction.isEmpty())
                broadcastAction = RuntimeTokens.sessionToken;
            // Each missing collaborator gets a default, so build never passes null for these four.
            if (workScheduler == null)
                workScheduler = new WorkManagerScheduler();
            if (responseConverter == null)
                responseConverter = new ItemMapper(new MediaMapper(), new ListMapper(new ContentMapper(), new ActionMapper()));
            if (baseUrl == null || baseUrl.isEmpty())
                baseUrl = "https://adserver.example/AdServer/v1.0/Impression/";
            return new FullscreenBannerAd(context, listener, appToken, adContainerToken, baseUrl, workScheduler, broadcastAction, testMode, responseConverter);
        }
    }

}
