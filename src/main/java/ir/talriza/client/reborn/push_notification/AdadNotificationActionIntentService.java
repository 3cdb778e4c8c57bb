/*
 * Handles the click and delete actions of ad notifications on IntentService's background thread.
 * For each action it reads the ad id and URLs stored as intent extras and announces the event to
 * the rest of the app with a local broadcast on AdadBroadcasts.EVENT_ACTION. A click also opens
 * the ad's target through ClickHandler. A null intent or any other action is ignored.
 */
package ir.talriza.client.reborn.push_notification;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ir.talriza.client.reborn.AdadBroadcasts;
import ir.talriza.client.reborn.ClickAction;
import ir.talriza.client.reborn.ClickHandler;
import ir.talriza.client.reborn.ClickRequestBuilder;

public class AdadNotificationActionIntentService extends IntentService{

    public AdadNotificationActionIntentService() {
        // The name given to IntentService is used for its worker thread.
        super("AdadNotificationActionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            // The action string must match exactly the action set on the intent that started this
            // service.
            if ("ir.talriza.client.reborn.push_notification.actions.adad_notification_action.click".equals(action)) {
                handleClickIntent(intent);
            } else if ("ir.talriza.client.reborn.push_notification.actions.adad_notification_action.delete".equals(action)) {
                handleDeleteIntent(intent);
            }

        }
    }

    private void handleClickIntent(Intent intent) {
        String targetUrl = intent.getStringExtra("target_url");
        String targetPackageName = intent.getStringExtra("target_package_name");
        String targetFallbackUrl = intent.getStringExtra("target_fallback_url");
        String clickUrl = intent.getStringExtra("click_url");
        // An intent without an ad id yields -1, which is broadcast unchanged.
        long adId = intent.getLongExtra("ad_id", -1);

        Intent localBroadcast = new Intent(AdadBroadcasts.EVENT_ACTION);
        localBroadcast.putExtra("event", PushEvent.ON_NOTIFICATION_CLICK);
        localBroadcast.putExtra("click_url", clickUrl);
        localBroadcast.putExtra("ad_id", adId);
        // The broadcast is sent before the target is opened, so listeners hear of the click even
        // if ClickHandler later throws.
        LocalBroadcastManager.getInstance(AdadNotificationActionIntentService.this).sendBroadcast(localBroadcast);

        // Package name and URL are each null when their extra is missing; they go to ClickHandler
        // unchecked, along with the fallback URL.
        ClickAction clickAction = new ClickAction().setPackageName(targetPackageName).setUrl(targetUrl);
        ClickHandler.handle(AdadNotificationActionIntentService.this, new ClickRequestBuilder().setClickAction(clickAction).setFallbackUrl(targetFallbackUrl));
    }

    private void handleDeleteIntent(Intent intent) {
        long adId = intent.getLongExtra("ad_id", -1);
        // A delete produces only the broadcast; nothing is opened.
        String deleteUrl = intent.getStringExtra("delete_url");

        Intent localBroadcast = new Intent(AdadBroadcasts.EVENT_ACTION);
        localBroadcast.putExtra("event", PushEvent.ON_NOTIFICATION_DELETE);
        localBroadcast.putExtra("ad_id", adId);
        localBroadcast.putExtra("delete_url", deleteUrl);
        LocalBroadcastManager.getInstance(AdadNotificationActionIntentService.this).sendBroadcast(localBroadcast);
    }
}
