/*
 * Drives the notification ad on top of BaseAdController. It schedules background work to fetch an
 * ad, reacts to the broadcasts that come back, and schedules more work to show the notification
 * and report events. startListening schedules the first fetch only once, and scheduleFetch cancels
 * work under the tag before scheduling the retry. handleIntent accepts broadcasts whose action
 * equals broadcastAction and branches on the "m" extra. A fetched response is converted and handed
 * to ShowNotificationWork, errors are logged, and click, close and show events each schedule a
 * SendActionWork for their tracking URL. NotificationAdBuilder supplies defaults for everything
 * not set.
 */
package ir.talriza.androidsdk.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.log.Logger;

import ir.talriza.androidsdk.AdActionLauncher;
import ir.talriza.androidsdk.AdContainerType;
import ir.talriza.androidsdk.AdEvent;
import ir.talriza.androidsdk.AdType;
import ir.talriza.androidsdk.AdadAdListener;
import ir.talriza.androidsdk.BaseAdController;
import ir.talriza.androidsdk.WorkManagerScheduler;
import ir.talriza.androidsdk.WorkScheduler;
import ir.talriza.androidsdk.model2.ImpressionModel;
import ir.talriza.androidsdk.model2.NotificationAdModel;
import ir.talriza.androidsdk.model2.TrackingUrlModel;
import ir.talriza.androidsdk.model.mapper.ActionMapper;
import ir.talriza.androidsdk.model.mapper.BannerMapper;
import ir.talriza.androidsdk.model.mapper.ContentMapper;
import ir.talriza.androidsdk.model.mapper.Converter;
import ir.talriza.androidsdk.model.mapper.ListMapper;
import ir.talriza.androidsdk.model.mapper.TemplateMapper;
import ir.talriza.androidsdk.model.BaseResponse;
import ir.talriza.androidsdk.model.ErrorResponse;
import ir.talriza.androidsdk.model.NoContentResponse;
import ir.talriza.androidsdk.works.FetchAdWork;
import ir.talriza.androidsdk.works.SendActionWork;
import ir.talriza.androidsdk.works.ShowNotificationWork;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NotificationAd extends BaseAdController {

    /**
     * Turns the parsed server model into the NotificationAdModel that is type-checked and passed
     * to ShowNotificationWork.
     */
    private final Converter<NotificationAdModel, ir.talriza.androidsdk.model.NotificationAd> converter;

    public NotificationAd(Context appContext, AdadAdListener adListener, String appToken, String adContainerToken, String baseUrl, WorkScheduler workScheduler, String broadcastAction, boolean testMode, Converter<NotificationAdModel, ir.talriza.androidsdk.model.NotificationAd> converter) {
        super(appContext, adListener, appToken, adContainerToken, baseUrl, workScheduler, broadcastAction, testMode);
        this.converter = converter;
    }

    /**
     * Only the toJson() form of the model is passed, under "data", so the work has to rebuild the
     * ad from that.
     */
    private void showNotification(NotificationAdModel notificationAd) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", notificationAd.toJson());
        workScheduler.schedule(getWorkTag(), ShowNotificationWork.class, params);
    }

    @Override
    protected String getWorkTag() {
        // Fetch, show and send-action work are all scheduled under this one tag, and scheduleFetch
        // cancels by the same tag.
        return "j_t_p_n_a";
    }

    @Override
    protected AdContainerType getAdContainerType() {
        return AdContainerType.NOTIFICATION;
    }

    @Override
    protected boolean processResponse(AdType adType) {
        // A missing ad type fails the check instead of throwing.
        return adType != null && adType.equals(AdType.NOTIFICATION);
    }

    @Override
    protected int getRefreshInterval() {
        // startListening reads this value in minutes. All three intervals return the same 18, so
        // the no-content and error cases get no different delay.
        return 18;
    }

    @Override
    protected int getNoContentRefreshInterval() {
        return 18;
    }

    @Override
    protected int getErrorRefreshInterval() {
        return 18;
    }

    @Override
    public void startListening() {
        // started comes from the base class. The guard stops a second call from starting the base
        // class again and scheduling another fetch.
        if (!this.started) {
            super.startListening();
            this.scheduleFetch(getRefreshInterval(), TimeUnit.MINUTES);
            started = true;
            Logger.debug("ADAD_SDK_NOTIFICAITON", " notification ad initialized");
        } else {
            Logger.debug("ADAD_SDK_NOTIFICAITON", " notification ad is already initialized");
        }
    }

    @Override
    public void stopListening() {
        super.stopListening();
    }

    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action, with no extras, or with no "m" value are ignored.
        if (action != null && action.equals(broadcastAction)) {
            Bundle data = intent.getExtras();
            if (data != null) {
                String message = data.getString("m");
                if (message != null)
                    switch (message) {
                        case "m_f_a":
                            BaseResponse baseResponse = data.getParcelable("data");
                            // A NotificationAd response is converted and shown only if its ad type
                            // is NOTIFICATION. No-content and error responses are only logged, and
                            // any other type or a null "data" falls through without a log.
                            if (baseResponse instanceof ir.talriza.androidsdk.model.NotificationAd) {
                                Logger.debug("ADAD_SDK_NOTIFICAITON", " notification response ad has fetched successfully");
                                ir.talriza.androidsdk.model.NotificationAd modelAd = (ir.talriza.androidsdk.model.NotificationAd) baseResponse;
                                NotificationAdModel notificationAdModel = this.converter.convert(modelAd);
                                if (this.processResponse(notificationAdModel.getAdType())) {
                                    this.showNotification(notificationAdModel);
                                } else {
                                    Logger.debug("ADAD_SDK_NOTIFICAITON", " notification ad type is not valid, the new task will be scheduled for fetching ad");
                                }
                            } else if (baseResponse instanceof NoContentResponse) {
                                Logger.debug("ADAD_SDK_NOTIFICAITON", "There is no  notification ad available right now - 204, a new task will be rescheduled to fetch new ad");
                            } else if (baseResponse instanceof ErrorResponse) {
                                Logger.debug("ADAD_SDK_NOTIFICAITON", " notification ad response is error response, a new task will be rescheduled to fetch new ad");
                            }
                            break;
                        case "m_e":
                            // Only an Exception payload is logged, using its message, or the
                            // generic text when the message is null. Anything else is dropped.
                            Object object = data.get("data");
                            if (object instanceof Exception) {
                                Exception exception = (Exception) object;
                                String errorMessage = "An unknown error received in message_error of  notification ad, a new task will be scheduled";
                                if (exception.getMessage() != null) {
                                    errorMessage = exception.getMessage();
                                }
                                Logger.error("ADAD_SDK_NOTIFICAITON", errorMessage);
                            }
                            break;
                        case "m_a_e": {
                            // Each event carries a different "data" type: a String for ON_SHOW, an
                            // ImpressionModel for ON_ACTION and a TrackingUrlModel for ON_CLOSE.
                            // Each case reads the type it expects.
                            final Serializable serializable = data.getSerializable("a_e");
                            if (serializable instanceof AdEvent) {
                                final AdEvent adEvent = (AdEvent) serializable;
                                switch (adEvent) {
                                    case ON_SHOW:
                                        Logger.debug("ADAD_SDK_NOTIFICAITON", "on notification show called");
                                        final String viewUrl = data.getString("data");
                                        if (viewUrl != null) {
                                            final HashMap<String, Object> requestParams = this.buildRequestParams(viewUrl, null);
                                            workScheduler.schedule(getWorkTag(), SendActionWork.class, requestParams);
                                        } else {
                                            Logger.debug("ADAD_SDK_NOTIFICAITON", "ViewUrl is null");
                                        }
                                        break;
                                    case ON_ACTION:
                                        Logger.debug("ADAD_SDK_NOTIFICAITON", "on notification action called");
                                        ImpressionModel notificationActionDataModel = data.getParcelable("data");
                                        if (notificationActionDataModel != null) {
                                            // The ad target is opened first, then the click URL
                                            // gets the action request.
                                            AdActionLauncher.openAdAction(appContext, notificationActionDataModel.getTargetModel());
                                            HashMap<String, Object> requestParams = this.buildRequestParams(notificationActionDataModel.getClickUrl(), null);
                                            workScheduler.schedule(getWorkTag(), SendActionWork.class, requestParams);
                                        } else {
                                            Logger.debug("ADAD_SDK_NOTIFICAITON", "NotificationActionDataModel is null in receiving ON_ACTION");
                                        }
                                        break;
                                    case ON_CLOSE:
                                        Logger.debug("ADAD_SDK_NOTIFICAITON", "on notification close called");
                                        final TrackingUrlModel trackingUrlModel = data.getParcelable("data");
                                        if (trackingUrlModel != null) {
                                            final HashMap<String, Object> requestParams = this.buildRequestParams(trackingUrlModel.getUrl(), null);
                                            workScheduler.schedule(getWorkTag(), SendActionWork.class, requestParams);
                                        } else {
                                            Logger.debug("ADAD_SDK_NOTIFICAITON", "NotificationActionDataModel is null in receiving ON_CLOSE");
                                        }
                                        break;
                                    default:
                                        Logger.debug("ADAD_SDK_NOTIFICAITON", "Unknown event");
                                        break;
                                }
                            }
                            break;
                        }
                        default:
                            Logger.debug("ADAD_SDK_NOTIFICAITON", "Unknown event");
                            break;
                    }
            }
        }
    }


    @Override
    protected void scheduleFetch(int delay, TimeUnit timeUnit) {
        // Work under the tag is cancelled before FetchAdWork is scheduled with the given delay,
        // for example 18 minutes after startListening. The same tag also covers show and
        // send-action work.
        workScheduler.cancel(getWorkTag());
        workScheduler.scheduleRetry(getWorkTag(), FetchAdWork.class, this.buildDefaultParams(null), delay, timeUnit);
    }

    /**
     * workScheduler, serverUrl and converter have no setters, so build always fills in their
     * defaults. The listener passed on is always null.
     */
    public static class NotificationAdBuilder {
        private Context context;
        private String appToken;
        private String adContainerToken;
        private WorkScheduler workScheduler;
        private String serverUrl;
        private String broadcastAction;
        private boolean testMode;
        private Converter<NotificationAdModel, ir.talriza.androidsdk.model.NotificationAd> converter;

        public NotificationAdBuilder setBroadcastAction(String broadcastAction) {
            this.broadcastAction = broadcastAction;
            return this;
        }

        public NotificationAdBuilder setContext(Context context) {
            this.context = context;
            return this;
        }


        public NotificationAdBuilder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public NotificationAdBuilder setAdContainerToken(String adContainerToken) {
            this.adContainerToken = adContainerToken;
            return this;
        }

        public NotificationAdBuilder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }


        /**
         * Context, appToken and adContainerToken are not checked and may reach NotificationAd as null.
         */
        public NotificationAd build() {
            // Without this default, the action check in handleIntent would compare against null
            // and reject every broadcast.
            if (this.broadcastAction == null) {
                broadcastAction = "a_c_i_p_n";
            }
            if (this.workScheduler == null) {
                this.workScheduler = new WorkManagerScheduler();
            }
            if (this.converter == null) {
                this.converter = new BannerMapper(new TemplateMapper(), new ListMapper(new ContentMapper(), new ActionMapper()));
            }
            // A null or empty URL is replaced by the built-in server address.
            if (this.serverUrl == null || this.serverUrl.isEmpty()) {
                this.serverUrl = "https://adserver.example/AdServer/v1.0/Impression/";
            }
            return new NotificationAd(context, null, appToken, adContainerToken, serverUrl, workScheduler, this.broadcastAction, this.testMode, converter);
        }
    }
}
