/*
 * Hands every push token refresh to PushUtils.refreshToken after the base class has run.
 */
package ir.talriza.client.reborn.push_notification.service;

import com.google.android.gms.iid.InstanceIDListenerService;

import ir.talriza.client.reborn.PushUtils;

public class AdadInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        PushUtils.refreshToken();
    }
}
