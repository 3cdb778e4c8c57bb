/*
 * Runs on the IntentService worker thread and turns each delivered notification intent into one
 * local broadcast. onHandleIntent builds a new LocalBroadcastSender and chooses a handler by the
 * click or delete action. It ignores null intents and any other action. Both handlers send the
 * same "m" value with an AdEvent and pass the incoming "data" extra on unchanged, and
 * NotificationAd.handleIntent reads them back.
 */
package ir.talriza.androidsdk.notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import ir.talriza.androidsdk.AdEvent;
import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.LocalBroadcastSender;
import ir.talriza.androidsdk.model2.ImpressionModel;
import ir.talriza.androidsdk.model2.TrackingUrlModel;

/**
 * Receives the click and delete PendingIntents of an ad notification and relays each as a local
 * broadcast with action "a_c_i_p_n", the same string NotificationAdBuilder uses as its default
 * broadcast action.
 */
public class AdadNotificationActionIntentService extends IntentService {

    public AdadNotificationActionIntentService() {
        super("AdadNotificationActionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            BroadcastSender tracker = new LocalBroadcastSender(LocalBroadcastManager.getInstance(this.getApplicationContext()));
            tracker.setAction("a_c_i_p_n");
            final String action = intent.getAction();
            if ("ir.talriza.notification.actions.adad_notification_action.click".equals(action)) {
                this.handleClick(intent, tracker);
            } else if ("ir.talriza.notification.actions.adad_notification_action.delete".equals(action)) {
                this.handleDelete(intent, tracker);
            }
        }
    }

    private void handleClick(Intent intent, BroadcastSender tracker) {
        // Click intents carry an ImpressionModel under "data" and delete intents a
        // TrackingUrlModel. If the extra is missing it is read as null and still forwarded, and
        // the receiver then only logs.
        ImpressionModel impressionModel = intent.getParcelableExtra("data");
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        bundle.putSerializable("a_e", AdEvent.ON_ACTION);
        bundle.putParcelable("data", impressionModel);
        tracker.addExtras(bundle);
        tracker.send();
    }

    private void handleDelete(Intent intent, BroadcastSender tracker) {
        TrackingUrlModel dismissed = intent.getParcelableExtra("data");
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        bundle.putSerializable("a_e", AdEvent.ON_CLOSE);
        bundle.putParcelable("data", dismissed);
        tracker.addExtras(bundle);
        tracker.send();
    }
}
