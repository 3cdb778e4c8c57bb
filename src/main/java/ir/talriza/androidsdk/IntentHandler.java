/*
 * Single callback through which a delivered Intent is handed over for processing.
 */
package ir.talriza.androidsdk;

import android.content.Intent;

public interface IntentHandler {

    void handleIntent(Intent intent);

}
