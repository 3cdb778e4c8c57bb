/*
 * Wraps an ImpressionModel in a one-shot PendingIntent that starts a service in the app's own
 * package with the click action. NotificationShower passes it as the notification's click intent.
 * Nothing is created until getPendingIntent is called, so the context and request code are held
 * until then.
 */
package ir.talriza.androidsdk.notification.intent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ir.talriza.androidsdk.model2.ImpressionModel;
import ir.talriza.androidsdk.notification.PendingIntentProvider;

public class ClickPendingIntentProvider implements PendingIntentProvider {

    private final Context context;
    private final int requestCode;
    private final ImpressionModel data;

    public ClickPendingIntentProvider(Context context, int requestCode, ImpressionModel data) {
        this.context = context;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    public PendingIntent getPendingIntent() {
        Intent intent = new Intent("ir.talriza.notification.actions.adad_notification_action.click");
        // A service intent must name its package on Android 5 and later.
        intent.setPackage(context.getPackageName());
        // The impression travels under "data", so the service reading this intent must look it up
        // by that key.
        intent.putExtra("data", data);
        // FLAG_ONE_SHOT lets the intent fire once. The request code keeps it apart from other
        // click intents with the same action, since Android matches PendingIntents by intent and
        // request code.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
    }
}
