/*
 * Prepares and dispatches a notification ad received as JSON. It downloads the ad's icon and big
 * picture into the cache and rebuilds the ad with the local file paths in place of those URLs. The
 * rebuilt ad goes to a NotificationDispatcher with the "a_c_i_p_n" action and a local broadcast
 * sender. A failed image download is logged, and the notification still goes ahead without that
 * image. The work fails only when the JSON yields no ad; an ad without a notification model
 * returns success with nothing dispatched.
 */
package ir.talriza.androidsdk.works;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.log.Logger;

import ir.talriza.androidsdk.AdadUtils;
import ir.talriza.androidsdk.LocalBroadcastSender;
import ir.talriza.androidsdk.model2.NotificationAdModel;
import ir.talriza.androidsdk.model2.NotificationModel;
import ir.talriza.androidsdk.notification.NotificationDispatcher;

import java.util.UUID;

public class ShowNotificationWork extends Worker {

    public ShowNotificationWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.debug("ADAD_SDK", "ShowNotificationWork started");
        Data data = getInputData();
        // A null result from fromJson leads to failure below.
        NotificationAdModel ad = NotificationAdModel.fromJson(data.getString("data"));
        if (null != ad) {
            NotificationModel notificationModel = ad.getNotificationModel();
            if (null != notificationModel) {
                // Every field is copied except icon and big picture. Those are set only after a
                // successful download, so an absent or failed image ends as null rather than as
                // the remote URL.
                NotificationModel.NotificationModelBuilder builder = new NotificationModel.NotificationModelBuilder()
                        .setBigContentTitle(notificationModel.getBigContentTitle())
                        .setBigText(notificationModel.getBigText())
                        .setClickUrl(notificationModel.getClickUrl())
                        .setDeleteUrl(notificationModel.getDeleteUrl())
                        .setViewUrl(notificationModel.getViewUrl())
                        .setOpCode(notificationModel.getOpCode())
                        .setSmallIcon(notificationModel.getSmallIcon())
                        .setSubText(notificationModel.getSubText())
                        .setSummaryText(notificationModel.getSummaryText())
                        .setText(notificationModel.getText())
                        .setTitle(notificationModel.getTitle());
                if (null != notificationModel.getIcon() && !notificationModel.getIcon().isEmpty()) {
                    try {
                        String iconPath = AdadUtils.downloadToCache(
                                getApplicationContext(),
                                notificationModel.getIcon(),
                                UUID.randomUUID().toString(),
                                ".jpg");
                        builder.setIcon(iconPath);
                    } catch (Exception e) {
                        Logger.debug("ADAD_SDK", "Downloading  notification icon failed, "
                                + (null != e.getMessage() ? e.getMessage() : ""));
                    }
                }

                if (null != notificationModel.getBigPicture() && !notificationModel.getBigPicture().isEmpty()) {
                    try {
                        String bigPicPath = AdadUtils.downloadToCache(
                                getApplicationContext(),
                                notificationModel.getBigPicture(),
                                UUID.randomUUID().toString(),
                                ".jpg");
                        builder.setBigPicture(bigPicPath);
                    } catch (Exception e) {
                        Logger.debug("ADAD_SDK", "Downloading  notification big picture failed, "
                                + (null != e.getMessage() ? e.getMessage() : ""));
                    }
                }

                NotificationAdModel.NotificationAdModelBuilder adModelBuilder = new NotificationAdModel.NotificationAdModelBuilder();
                // The ad-level fields are copied unchanged; only the notification model is swapped
                // for the one holding local paths.
                ad = adModelBuilder.setAdId(ad.getAdId())
                        .setAdType(ad.getAdType())
                        .setImpressionId(ad.getImpressionId())
                        .setPriceModel(ad.getPriceModel())
                        .setRefreshInterval(ad.getRefreshInterval())
                        .setTargetModel(ad.getTargetModel())
                        .setNotificationModel(builder.build())
                        .build();

                LocalBroadcastSender broadcaster = new LocalBroadcastSender(LocalBroadcastManager.getInstance(getApplicationContext()));
                NotificationDispatcher adDispatcher = new NotificationDispatcher("a_c_i_p_n", broadcaster);
                adDispatcher.dispatch(getApplicationContext(), ad);
            }
            // Success is returned once an ad parses, even when it had no notification model and
            // nothing was dispatched.
            return Result.success();
        }
        return Result.failure();
    }
}
