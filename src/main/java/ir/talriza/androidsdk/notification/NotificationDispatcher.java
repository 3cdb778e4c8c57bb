/*
 * Routes a received notification ad model to the code that displays it, according to its op code.
 */
package ir.talriza.androidsdk.notification;

import android.content.Context;

import ir.talriza.androidsdk.BroadcastSender;
import ir.talriza.androidsdk.model2.NotificationAdModel;
import ir.talriza.androidsdk.notification.display.NotificationShower;

public class NotificationDispatcher {

    private final String broadcastAction;
    private final BroadcastSender tracker;

    public NotificationDispatcher(String broadcastAction, BroadcastSender tracker) {
        this.broadcastAction = broadcastAction;
        this.tracker = tracker;
    }

    public void dispatch(Context context, NotificationAdModel ad) {
        // Only op code 13 shows a notification, through a new NotificationShower on each call.
        // Every other code is ignored without logging.
        switch (ad.getNotificationModel().getOpCode()) {
            case 13:
                new NotificationShower(broadcastAction, tracker).showNotification(context, ad);
                break;
            default:
                break;
        }
    }

}
