/*
 * Turns ad requests into scheduled background works, and turns the intents that come back through
 * handleIntent into listener callbacks. Fetch and js-client works share the workTag key, and each
 * ad fetch first cancels whatever is pending under it. Action works are queued under a separate
 * key and are never cancelled here. Every work gets listenerId in its parameters, and handleIntent
 * accepts only intents whose action equals that id. It reads the "m" extra to choose between the
 * js-client, fetch-result and error paths. Fetch results are converted by the ItemMapper and
 * checked against the banner ad types before they reach the listener.
 */
package ir.talriza.androidsdk;

import android.content.Intent;
import android.os.Bundle;

import com.log.Logger;

import ir.talriza.androidsdk.model.BannerAd;
import ir.talriza.androidsdk.model.BaseResponse;
import ir.talriza.androidsdk.model.ErrorResponse;
import ir.talriza.androidsdk.model.NoContentResponse;
import ir.talriza.androidsdk.model.mapper.ItemMapper;
import ir.talriza.androidsdk.model2.MediaAdModel;
import ir.talriza.androidsdk.request.RequestEntity;
import ir.talriza.androidsdk.works.FetchAdWork;
import ir.talriza.androidsdk.works.FetchJsClientWork;
import ir.talriza.androidsdk.works.SendActionWork;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Schedules works that fetch banner ads and send actions, and reports the results to the listener
 * */
public class BannerAdPresenter implements IntentHandler, BannerAdLoader{
    private final BannerAdListener listener;

    private final WorkScheduler scheduler;
    /**
     * Converts a BannerAd response into the MediaAdModel that is handed to the listener.
     */
    private final ItemMapper parser;

    /**
     * Passed to every work as "j_l_i" and compared with the incoming intent action in
     * handleIntent.
     */
    private final String listenerId;
    /**
     * Fetch works use workTag as their key, and action works use workTag +
     * "_action", a different key from the one cancelPendingWork passes to the scheduler.
     */
    private final String workTag;
    /**
     * The "ru" value for fetch works; action works use the actionUrl given by the caller instead.
     */
    private final String requestUrl;

    /**
     * Its code goes into every fetch and action parameter map as ad_container_type_code, but not
     * into the js-client parameters.
     */
    private final AdContainerType containerType;

    public BannerAdPresenter(BannerAdListener listener, WorkScheduler scheduler, ItemMapper parser, String listenerId, String workTag, String requestUrl, AdContainerType containerType) {
        this.listener = listener;
        this.scheduler = scheduler;
        this.parser = parser;
        this.listenerId = listenerId;
        this.workTag = workTag;
        this.requestUrl = requestUrl;
        this.containerType = containerType;
    }

    /**
     * Schedules under workTag without cancelling pending work first and without the Adad.isEnabled
     * check the other requests make. force is passed as "j_s_c_f_u" and a fixed JSON URL as "ru".
     */
    @Override
    public void fetchJsClient(boolean force) {
        Map<String, Object> params = new HashMap<>();
        params.put("j_s_c_f_u", force);
        params.put("ru", "https://sdk.example/jsclient.json");
        params.put("j_l_i", this.listenerId);

        scheduler.schedule(this.workTag, FetchJsClientWork.class, params);
    }

    @Override
    public void cancelFetch() {
        cancelPendingWork();
    }

    /**
     * In this method we schedule a work with configuration and url
     * and the work will fetch and send banner ad to the presenter
     * Caution: if the scheduler has any pending tasks, this
     * method cancels previous works to schedule a new task
     */
    @Override
    public void fetchAd(RequestEntity request) {
        // When the SDK is disabled, nothing is cancelled or scheduled and only a debug line is
        // logged.
        if (Adad.isEnabled()) {
            Logger.debug("ADAD_SDK_BANNER", "fetchAd 1 called");

            // Drops any fetch or js-client work still pending under workTag before scheduling the
            // new one.
            cancelPendingWork();
            // buildFetchParams passes null action data, so request.setExtras(null) is called
            // before the request is serialized.
            scheduler.schedule(workTag, FetchAdWork.class, buildFetchParams(request, null));
        }
        else
            Logger.debug("ADAD_SDK_BANNER", "Adad sdk disabled, no banner will be fetched anymore");
    }

    /**
     * the same as fetchAd but schedule the work with time delay
     */
    @Override
    public void fetchAdWithDelay(RequestEntity entity, int delayAmount, TimeUnit unit) {
        if (Adad.isEnabled()) {
            Logger.debug("ADAD_SDK_BANNER", "fetchAd 2 called");

            cancelPendingWork();
            // Same parameters as fetchAd. The delay is handed to the scheduler, while the
            // cancellation above runs at once, not after the delay.
            scheduler.scheduleDelayed(workTag, FetchAdWork.class, buildFetchParams(entity, null), delayAmount, unit);
        }
        else
            Logger.debug("ADAD_SDK_BANNER", "Adad sdk disabled, no banner will be fetched anymore");
    }

    /**
     * Send an action and track it
     * it schedules a work with configuration and url and actionUrl and, the work will send
     * the action event to the action server.
     */
    public void sendAction(RequestEntity request, String actionUrl) {
        // sendAction and sendSimpleAction build identical parameters; none of the three action
        // methods cancels earlier action works.
        if (Adad.isEnabled()) {
            HashMap<String, Object> params = buildActionParams(request, actionUrl, null);

            scheduler.schedule(this.workTag + "_action", SendActionWork.class, params);
        }
        else
            Logger.debug("ADAD_SDK_BANNER", "Adad sdk disabled, no action will be sent anymore");
    }

    /**
     * it works the same as sendAction, it's just like that the event has informational data (or some form of inputs).
     */
    @Override
    public void sendActionWithData(RequestEntity entity, String actionUrl, String actionData) {
        if (Adad.isEnabled()) {
            // actionData is passed to request.setExtras before the request is serialized into
            // "p_r_b".
            HashMap<String, Object> params = buildActionParams(entity, actionUrl, actionData);

            scheduler.schedule(this.workTag + "_action", SendActionWork.class, params);
        }
        else
            Logger.debug("ADAD_SDK_BANNER", "Adad sdk disabled, no action will be sent anymore");
    }

    @Override
    public void sendSimpleAction(RequestEntity entity, String actionUrl) {
        if (Adad.isEnabled()) {
            HashMap<String, Object> params = buildActionParams(entity, actionUrl, null);

            scheduler.schedule(this.workTag + "_action", SendActionWork.class, params);
        }
        else
            Logger.debug("ADAD_SDK_BANNER", "Adad sdk disabled, no action will be sent anymore");
    }

    /**
     * check for any incoming messages (intents) and handle them
     * 1. messages from scheduled tasks
     */
    @Override
    public void handleIntent(Intent intent) {
        // only intents whose action is this presenter's listenerId are handled
        if (intent.getAction() != null && intent.getAction().equals(listenerId)) {
            // Intents with no extras are ignored, like those whose action does not match
            // listenerId.
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // "m_f_j_c" means the js client is ready, "m_f_a" carries a fetch result in
                // "data", and "m_e" carries a failure in "data". Any other or missing value is
                // ignored.
                String message = extras.getString("m");

                if (message != null) {
                    switch (message) {
                        case "m_f_j_c":
                            Logger.debug("ADAD_SDK_BANNER", "JsClient has fetched successfully in banner ad");
                            listener.onFetchJsClient();
                            break;
                        case "m_f_a":
                            // When "data" is absent this is null, which matches none of the
                            // instanceof checks and ends in the unknown-response log.
                            BaseResponse response = extras.getParcelable("data");

                            if (response instanceof BannerAd) {
                                Logger.debug("ADAD_SDK_BANNER", "Banner ad has fetched successfully");

                                MediaAdModel model = this.parser.convert((BannerAd) response );

                                // The mapped model's type, not the response class, decides
                                // acceptance; for example, a model typed VIDEO_REWARD is reported
                                // to the listener as error code 0.
                                AdType adType = model.getAdType();
                                if (isValidAdType(adType)) {

                                    listener.onFetchBannerAd(model);
                                }
                                else {
                                    Logger.debug("ADAD_SDK_BANNER", "Banner ad type is not valid, the new task will be scheduled for fetching ad");
                                    listener.onFetchBannerAdError(0, "Not valid adType has sent from server");
                                }
                            }
                            else if (response instanceof NoContentResponse) {
                                Logger.debug("ADAD_SDK_BANNER", "There is no banner ad available right now - 204" );
                                listener.onFetchBannerAdNoContent();
                            }
                            else if (response instanceof ErrorResponse) {
                                // A null server message is logged as empty text but passed to the
                                // listener as null.
                                String responseMessage = ((ErrorResponse) response).getMessage() != null ? ((ErrorResponse)response).getMessage() : "";
                                String toLog = "Banner ad response is error response, a new task will be rescheduled to fetch new ad, " + responseMessage ;
                                Logger.debug("ADAD_SDK_BANNER", toLog);

                                listener.onFetchBannerAdError(((ErrorResponse) response).getCode(), ((ErrorResponse) response).getMessage());
                            }
                            else {
                                Logger.debug("ADAD_SDK_BANNER", "Unknown response for banner ad has received, it's a bug, fix it");
                            }

                            break;
                        case "m_e":
                            // Only an Exception in "data" reaches the listener, always with code
                            // 0; any other object produces no callback and no log.
                            Object data = extras.get("data");
                            if (data instanceof Exception) {
                                Exception error = (Exception) data;
                                Logger.error("ADAD_SDK_BANNER", error.getMessage() != null ? error.getMessage() : "An unknown error received in message_error of banner ad");

                                String errorMessage = error.getMessage() != null ? error.getMessage(): "";
                                listener.onFetchBannerAdError(0, "Unknown error occurred in banner ad presenter, " + errorMessage);
                            }
                            break;
                    }
                }
            }
        }
    }

    private HashMap<String, Object> buildFetchParams(RequestEntity request, String actionData) {
        return buildActionParams(request, this.requestUrl, actionData);
    }

    /**
     * Builds the map that every fetch and action work receives: the target URL as "ru", the
     * serialized request as "p_r_b" only when a request is given, listenerId as "j_l_i", and the
     * container code. For a null request, actionData is discarded.
     */
    private HashMap<String, Object> buildActionParams(RequestEntity request, String actionUrl, String actionData) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("ru", actionUrl);
        if (request != null) {
            // Set before toString, so whatever toString serializes sees this action data.
            request.setExtras(actionData);
            params.put("p_r_b", request.toString());
        }

        params.put("j_l_i", this.listenerId);

        params.put("ad_container_type_code", containerType.getCode());

        return params;
    }

    /**
     * check if it's the response
     * for the appropriate ad container type (BANNER)
     */
    private boolean isValidAdType(AdType adType) {
        // Only TEXT and BANNER pass; null, video, fullscreen and notification types are rejected.
        return adType != null && (adType.equals(AdType.TEXT) || adType.equals(AdType.BANNER));
    }

    private void cancelPendingWork() {
        scheduler.cancel(workTag);
    }
}
