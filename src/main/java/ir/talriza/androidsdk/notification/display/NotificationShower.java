/*
 * Builds and posts a system notification from a NotificationAdModel, then broadcasts an ON_SHOW
 * event through the injected BroadcastSender. The click intent carries an ImpressionModel built
 * from the ad's price, target, id and click URL. The delete intent carries a TrackingUrlModel
 * built from the ad id and delete URL. The broadcast action is fixed at construction and set on
 * the sender just before each send, so one shower instance reports every show under the same
 * action. A null model is ignored: nothing is shown and nothing is broadcast.
 */
package ir.talriza.androidsdk.notification.display;

import android.content.Context;
import android.os.Bundle;

import ir.talriza.androidsdk.AdEvent;
import ir.talriza.androidsdk.AdadUtils;
import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.model2.ImpressionModel;
import ir.talriza.androidsdk.model2.NotificationAdModel;
import ir.talriza.androidsdk.model2.TrackingUrlModel;
import ir.talriza.androidsdk.notification.AdNotification;
import ir.talriza.androidsdk.notification.NotificationIcon;
import ir.talriza.androidsdk.notification.intent.ClickPendingIntentProvider;
import ir.talriza.androidsdk.notification.intent.DeletePendingIntentProvider;

/**
 * Shows a notification for a fetched ad, then broadcasts an ON_SHOW event under the broadcast
 * action.
 */
public class NotificationShower {

    private final String broadcastAction;
    private final BroadcastSender callback;

    public NotificationShower(String broadcastAction, BroadcastSender callback) {
        this.broadcastAction = broadcastAction;
        this.callback = callback;
    }

    /**
     * Each call takes three ids from AdadUtils.nextRequestId: one for the notification and one for
     * each pending intent. Android treats PendingIntents with the same action and request code as
     * the same intent, so these ids decide whether different ads share or replace each other's
     * click and delete intents.
     */
    public void showNotification(Context context, NotificationAdModel adModel) {
        if (adModel != null) {
            // getNotificationModel() is dereferenced for every field, so an ad without a
            // notification part throws NullPointerException here, before anything is shown or
            // broadcast.
            new AdNotification.AdNotificationBuilder(AdadUtils.nextRequestId())
                    .setText(adModel.getNotificationModel().getText())
                    .setSubText(adModel.getNotificationModel().getSubText())
                    .setSoundUri(adModel.getNotificationModel().getSound())
                    .setLargeIconPath(adModel.getNotificationModel().getIcon())
                    .setIconRes(NotificationIcon.fromName(adModel.getNotificationModel().getSmallIcon()).getIconRes())
                    .setBigPicturePath(adModel.getNotificationModel().getBigPicture())
                    .setBigContentTitle(adModel.getNotificationModel().getBigContentTitle())
                    .setSummary(adModel.getNotificationModel().getSummaryText())
                    .setBigText(adModel.getNotificationModel().getBigText())
                    .setTitle(adModel.getNotificationModel().getTitle())
                    .setClickIntent(new ClickPendingIntentProvider(context,
                            AdadUtils.nextRequestId(),
                            new ImpressionModel.ImpressionModelBuilder()
                                    .setPriceModel(adModel.getPriceModel())
                                    .setTargetModel(adModel.getTargetModel())
                                    .setAdId(adModel.getAdId())
                                    .setClickUrl(adModel.getNotificationModel().getClickUrl())
                                    .build()))
                    .setDeleteIntent(new DeletePendingIntentProvider(context,
                            AdadUtils.nextRequestId(),
                            new TrackingUrlModel.TrackingUrlModelBuilder()
                                    .setAdId(adModel.getAdId())
                                    .setUrl(adModel.getNotificationModel().getDeleteUrl())
                                    .build()))
                    .build()
                    .show(context);

            // The broadcast happens only after show returns, so an exception thrown while showing
            // skips it.
            callback.setAction(broadcastAction);
            Bundle bundle = new Bundle();
            bundle.putString("m", "m_a_e");
            bundle.putSerializable("a_e", AdEvent.ON_SHOW);
            // The view URL travels under "data" alongside the ON_SHOW event under "a_e", with "m"
            // set to "m_a_e".
            bundle.putSerializable("data", adModel.getNotificationModel().getViewUrl());
            callback.addExtras(bundle);
            callback.send();
        }
    }
}
