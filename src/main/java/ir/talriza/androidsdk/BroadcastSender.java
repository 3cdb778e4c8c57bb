/*
 * Builds one broadcast from extras and an action, then delivers it with send.
 */
package ir.talriza.androidsdk;

import android.os.Bundle;

public interface BroadcastSender {

    void addExtras(Bundle data);

    void setAction(String action);

    void send();

}
