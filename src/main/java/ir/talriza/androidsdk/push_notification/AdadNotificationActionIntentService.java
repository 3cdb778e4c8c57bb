/*
 * Turns notification click and dismiss intents into event bundles and publishes them through a
 * local-broadcast sink on the notification-action channel. onHandleIntent picks a handler by the
 * intent's action string, and each handler wraps the "data" extra with an EventAction before
 * sending and flushing.
 */
package ir.talriza.androidsdk.push_notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import ir.talriza.androidsdk.LocalBroadcastEventSink;
import ir.talriza.androidsdk.EventSink;
import ir.talriza.androidsdk.model.ClickData;
import ir.talriza.androidsdk.model.CloseData;
import ir.talriza.androidsdk.EventAction;
import ir.talriza.androidsdk.Channels;

public class AdadNotificationActionIntentService extends IntentService {
    public AdadNotificationActionIntentService() {
        // IntentService uses this name for its worker thread.
        super("AdadNotificationActionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // A new sink is built for each intent.
            EventSink sink = new LocalBroadcastEventSink(
                    LocalBroadcastManager.getInstance(getApplicationContext()));
            sink.setChannel(Channels.NOTIFICATION_ACTION);
            String action = intent.getAction();
            // Calling equals on the constant means a null action matches neither branch instead of
            // throwing. Unknown actions produce no event.
            if ("ir.talriza.push_notification.actions.adad_notification_action.click".equals(action))
                handleClick(intent, sink);
            else if ("ir.talriza.push_notification.actions.adad_notification_action.delete".equals(action))
                handleClose(intent, sink);
        }
    }

    // Forwards the clicked notification's data as an action event
    private void handleClick(Intent intent, EventSink sink) {
        // A missing extra yields null, which is still sent. An extra of another Parcelable type
        // makes this cast throw.
        ClickData data = (ClickData) intent.getParcelableExtra("data");
        Bundle b = new Bundle();
        b.putString("m", "m_a_e");
        b.putSerializable("a_e", EventAction.ON_ACTION);
        b.putParcelable("data", data);
        sink.send(b);
        sink.flush();
    }

    // Forwards the dismissed notification's data as a close event
    private void handleClose(Intent intent, EventSink sink) {
        // Same null and cast behaviour as handleClick, with CloseData.
        CloseData data = (CloseData) intent.getParcelableExtra("data");
        Bundle b = new Bundle();
        b.putString("m", "m_a_e");
        b.putSerializable("a_e", EventAction.ON_CLOSE);
        b.putParcelable("data", data);
        sink.send(b);
        sink.flush();
    }
}
