/*
 * Receives push messages and passes each non-empty one to the app as a local broadcast. It
 * initializes Adad, converts the data bundle into a PushNotificationMessage, and sends it under
 * "pnm" with event ON_PUSH_RECEIVE on AdadBroadcasts.EVENT_ACTION.
 */
package ir.talriza.client.reborn.push_notification.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;

import ir.talriza.client.Adad;
import ir.talriza.client.reborn.AdadBroadcasts;
import ir.talriza.client.reborn.push_notification.PushEvent;
import ir.talriza.client.reborn.push_notification.PushNotificationMessage;

public class AdadGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String senderId, Bundle data) {
        super.onMessageReceived(senderId, data);

        // A null or empty payload is dropped without initializing Adad.
        if (data != null && data.size() > 0) {

            Adad.initialize(getApplicationContext());
            PushNotificationMessage pushNotificationMessage = PushNotificationMessage.fromBundle(data);

            Intent localBroadcast = new Intent(AdadBroadcasts.EVENT_ACTION)
                    .putExtra("event", PushEvent.ON_PUSH_RECEIVE)
                    .putExtra("pnm", pushNotificationMessage);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localBroadcast);
        }
    }
}
