/*
 * Implements BroadcastSender on a LocalBroadcastManager, so delivery stays inside the app. Extras
 * and an action accumulate on a single Intent created at construction, and send delivers that
 * Intent.
 */
package ir.talriza.androidsdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcastSender implements BroadcastSender {

    private final LocalBroadcastManager broadcastManager;
    private String action;
    /**
     * Reused for every send, so extras and the action from earlier calls stay set until
     * overwritten.
     */
    private Intent intent;

    public LocalBroadcastSender(LocalBroadcastManager broadcastManager) {
        this.broadcastManager = broadcastManager;
        intent = new Intent();
    }

    @Override
    public void addExtras(Bundle data) {
        intent.putExtras(data);
    }

    @Override
    public void setAction(String action) {
        this.action = action;
        intent.setAction(action);
    }

    @Override
    public void send() {
        broadcastManager.sendBroadcast(intent);
    }


}
