/*
 * Shows one push notification built from the JSON message passed as work input under "pnm". Before
 * showing it, the image and icon URLs are downloaded through PushUtils.downloadFile under random
 * ".jpg" names, and each URL is replaced by what that call returns. A failed download is only
 * logged and leaves that URL unchanged, so the notification is still shown. Input that yields no
 * message fails the work.
 */
package ir.talriza.client.reborn.push_notification;

import android.support.annotation.NonNull;

import androidx.work.Worker;

import com.utils.log.Logger;

import ir.talriza.client.reborn.PushUtils;

import java.util.UUID;

public class PushNotificationWork extends Worker {

    @NonNull
    @Override
    public Result doWork() {

        String pnmStr = getInputData().getString("pnm");
        PushNotificationMessage pnm = PushNotificationMessage.fromJson(pnmStr);

        if (pnm != null) {
            if (pnm.getImageUrl() != null && !pnm.getImageUrl().isEmpty()) {
                try {
                    // A fresh UUID for each file means two downloads never reuse the same file
                    // name.
                    pnm.setImageUrl(PushUtils.downloadFile(getApplicationContext(), pnm.getImageUrl(), UUID.randomUUID().toString(), ".jpg"));
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        Logger.log("ADAD", "Error: " + e.getMessage());
                }
            }

            if (pnm.getIconUrl() != null && !pnm.getIconUrl().isEmpty()) {
                try {
                    pnm.setIconUrl(PushUtils.downloadFile(getApplicationContext(), pnm.getIconUrl(), UUID.randomUUID().toString(), ".jpg"));
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        Logger.log("ADAD", "Error: " + e.getMessage());
                }
            }

            PushNotificationHelper.showNotification(getApplicationContext(), pnm);
            return Result.SUCCESS;
        }
        return Result.FAILURE;
    }
}
