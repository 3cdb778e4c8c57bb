/*
 * Background job that gets a push token when none is stored yet. It asks the ad server for a
 * sender id, passing the saved Adad token and the app's package name. It then requests a token for
 * that sender from InstanceID with the "GCM" scope, stores it through PushUtils and runs
 * Adad.initialize. Every path other than a stored new token returns FAILURE.
 */
package ir.talriza.client.reborn.push_notification;

import android.support.annotation.NonNull;

import androidx.work.Worker;

import com.google.android.gms.iid.InstanceID;
import com.utils.log.Logger;
import com.utils.net.Response;

import ir.talriza.client.Adad;
import ir.talriza.client.AdadPreferences;
import ir.talriza.client.reborn.AdInitializer;
import ir.talriza.client.reborn.PushUtils;

import org.json.JSONObject;

public class FetchFcmTokenWork extends Worker{

    @NonNull
    @Override

    public Result doWork() {

        if(!PushUtils.hasFcmToken()) {
            Long sendId = fetchSenderId();
            if(sendId != null) {
                try {
                    PushUtils.setFcmToken(InstanceID.getInstance(getApplicationContext()).getToken(String.valueOf(sendId), "GCM", null));
                    Adad.initialize(getApplicationContext());
                    return Result.SUCCESS;
                } catch (Exception e) {
                    if (e.getMessage() != null)
                        Logger.log("ADAD", "Error: " + e.getMessage());
                }
            }
        }
        return Result.FAILURE;
    }

    private Long fetchSenderId() {

        // With no saved Adad token the empty default is used and the request is still sent.
        final String adadToken = AdadPreferences.getString("AdadToken", "", false);
        String url = String.format("https://server.example/fetch-sid/?token=%s&package_name=%s", adadToken, getApplicationContext().getPackageName());
        Long sendId = null;

        try {
            Response response = AdInitializer.getInstance().get(url);
            if (response.isSuccessful()) {
                String resp = (String) response.getBody();
                JSONObject object = new JSONObject(resp);
                // getLong throws when "sid" is missing or not numeric; the catch below logs that
                // and leaves the result null.
                sendId = object.getLong("sid");
            } else {
                Logger.log("ADAD", "Error: Can't fetch senderId, " + response.getBody());
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Logger.log("ADAD", "Error: " + e.getMessage());
        }
        // A null result makes doWork fail without contacting InstanceID.
        return sendId;
    }
}
