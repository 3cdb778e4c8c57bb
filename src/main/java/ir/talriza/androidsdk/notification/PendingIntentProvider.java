/*
 * Supplies a PendingIntent on demand. AdNotification treats a null return as no intent.
 */
package ir.talriza.androidsdk.notification;

import android.app.PendingIntent;

public interface PendingIntentProvider {

    PendingIntent getPendingIntent();

}
