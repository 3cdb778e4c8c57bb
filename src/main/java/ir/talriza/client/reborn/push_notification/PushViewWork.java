/*
 * Fetches a push-view response from a server and returns it through a local broadcast whose action
 * comes from the work input. The URL, the query parameters and the reply action are read from
 * input data, and the stored push token is appended as fcm_token. A parsed reply is broadcast with
 * event ON_FETCH_PUSH_VIEW_RESPONSE, and a failed request is broadcast as ERROR. Without a reply
 * action or a token, the work fails after at most a log line.
 */
package ir.talriza.client.reborn.push_notification;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import androidx.work.Worker;

import com.utils.log.Logger;
import com.utils.net.Response;

import ir.talriza.client.Adad;
import ir.talriza.client.reborn.AdInitializer;
import ir.talriza.client.reborn.PushUtils;

public class PushViewWork extends Worker{

    @NonNull
    @Override
    public Result doWork() {

        // Initialization runs before any input check, so it happens even when the work then fails.
        Adad.initialize(getApplicationContext());

        String url = getInputData().getString("url");
        String params = getInputData().getString("params");
        String pvResAction = getInputData().getString("i_f_i");

        if (pvResAction != null && !pvResAction.isEmpty()) {

            String fcmToken = PushUtils.getFcmToken();
            if (fcmToken != null && !fcmToken.isEmpty()) {

                // params is used as a ready query string without a leading '?', so url "u", params
                // "a=1" and token "T" give "u?a=1&fcm_token=T".
                String urlStr = url + "?" + params + "&fcm_token=" + fcmToken;

                Response response = AdInitializer.getInstance().get(urlStr);

                if (response.isSuccessful()) {
                    PushViewResponse pushViewResponse = PushViewResponse.fromJson((String) response.getBody());
                    if (pushViewResponse != null) {
                        Intent fetchedPushViewResponse = new Intent(pvResAction)
                                .putExtra("event", PushEvent.ON_FETCH_PUSH_VIEW_RESPONSE)
                                .putExtra("fpvr", pushViewResponse);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(fetchedPushViewResponse);
                    }
                    // A successful reply that does not parse still returns SUCCESS, but nothing is
                    // broadcast.
                    return Result.SUCCESS;
                } else {
                    Intent intent = new Intent(pvResAction)
                            .putExtra("event", PushEvent.ERROR)
                            .putExtra("error", "PushView request failed");
                    // After the error broadcast, control falls through to FAILURE.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            } else {
                Logger.log("ADAD", "PushView job failed, FCM_TOKEN is not available");
            }
        }
        return Result.FAILURE;
    }
}
