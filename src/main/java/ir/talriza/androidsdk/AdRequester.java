/*
 * Contract for requesting ads, immediately or after a delay, and for reporting ad actions with or
 * without extra data; implementers also handle intents through IntentHandler.
 */
package ir.talriza.androidsdk;

import ir.talriza.androidsdk.request.RequestEntity;

import java.util.concurrent.TimeUnit;

public interface AdRequester extends IntentHandler {
    void fetchAd(RequestEntity entity);
    void fetchAdWithDelay(RequestEntity entity, int delayAmount, TimeUnit unit);
    void sendAction(RequestEntity entity, String actionUrl);
    void sendActionWithData(RequestEntity entity, String actionUrl, String actionData);
    void sendSimpleAction(RequestEntity entity, String actionUrl);
}
