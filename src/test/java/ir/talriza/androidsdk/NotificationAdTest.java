/*
 * Checks notification ads. Prepare fetches an ad, its icon and big picture are downloaded, and a
 * notification is posted on the "adv" channel and its view tracked. Firing the content and delete
 * PendingIntents through Harness.fire runs AdadNotificationActionIntentService, which tracks click
 * and delete and opens the landing address on click. A second test builds a model with opCode 1
 * through the mappers and schedules ShowNotificationWork directly. It expects the work to succeed
 * without posting anything.
 */
package ir.talriza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import ir.talriza.androidsdk.model.NotificationAd;
import ir.talriza.androidsdk.model.mapper.ActionMapper;
import ir.talriza.androidsdk.model.mapper.BannerMapper;
import ir.talriza.androidsdk.model.mapper.ContentMapper;
import ir.talriza.androidsdk.model.mapper.ListMapper;
import ir.talriza.androidsdk.model.mapper.TemplateMapper;
import ir.talriza.androidsdk.notification.AdadNotificationActionIntentService;
import ir.talriza.androidsdk.notification.NotificationIcon;
import ir.talriza.androidsdk.works.ShowNotificationWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NotificationAdTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Posted notifications are read through this manager's Robolectric shadow.
     */
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void freshSdk() throws Exception {
        Harness.freshSdk();
        Adad.initialize(context, "app-token");
    }


    /**
     * Polls until any notification is posted and returns the first, since each test expects at
     * most one.
     */
    private Notification awaitNotification() throws Exception {
        Harness.await("a notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(manager).getAllNotifications().isEmpty();
            }
        });
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * If the intent resolves to no service, resolveService returns null and the test fails with a
     * NullPointerException instead of an assertion message.
     */
    private void assertService(Intent started) {
        assertEquals(AdadNotificationActionIntentService.class.getName(),
                context.getPackageManager().resolveService(started, 0).serviceInfo.name);
    }

    @Test
    public void notificationAdIsPostedAndItsTapAndDismissAreTracked() throws Exception {
        Adad.prepareNotificationAd(context, "notification-container");
        Notification notification = awaitNotification();
        // The fetch must be seen first, followed by downloads of both images the notification
        // uses.
        Harness.awaitServerRequest("Impression/ container type 8 over https");
        Harness.awaitServerRequest("GET adserver.example/media/icon.png");
        Harness.awaitServerRequest("GET adserver.example/media/big.png");

        assertEquals("Stand-in offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to see the offer", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ads", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        // The small icon resource is looked up from the name "alarm" through NotificationIcon.
        assertEquals(NotificationIcon.fromName("alarm").getIconRes(), notification.getSmallIcon().getResId());
        assertEquals("adv", notification.getChannelId());
        // The channel exists once the notification has been posted.
        assertNotNull(manager.getNotificationChannel("adv"));
        Harness.awaitServerRequest("POST adserver.example/track/notification-view?ad=");

        // fire sends the content intent, takes the next started service and runs it. The click is
        // then tracked, and an ACTION_VIEW intent to the landing address is started on the
        // application context.
        assertService(Harness.fire(notification.contentIntent));
        Harness.awaitServerRequest("POST adserver.example/track/notification-click?ad=");
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("http://adserver.example/landing?ad="));

        // The delete intent goes to the same service, which tracks a delete instead of a click.
        assertService(Harness.fire(notification.deleteIntent));
        Harness.awaitServerRequest("POST adserver.example/track/notification-delete?ad=");
    }

    @Test
    public void aModelWithAnotherOpCodePostsNothing() throws Exception {
        String json = "{\"status\":200,\"data\":{\"adId\":5,\"adType\":8,\"impressionId\":\"i\",\"priceModel\":\"CPC\","
                + "\"refreshInterval\":60,\"target\":{\"fallbackUrl\":\"http://adserver.example/landing\","
                + "\"app\":{\"url\":\"app://o\",\"packageName\":\"o\"},\"market\":[]},"
                + "\"notification\":{\"title\":\"t\",\"opCode\":1,\"clickUrl\":\"http://t/c\","
                + "\"deleteUrl\":\"http://t/d\",\"viewUrl\":\"http://t/v\"}}}";
        // The JSON is parsed as a NotificationAd, mapped through BannerMapper and serialized
        // again, so the work's "data" input has the same form prepare would produce.
        String model = new BannerMapper(new TemplateMapper(), new ListMapper(new ContentMapper(), new ActionMapper()))
                .convert(NotificationAd.fromJson(json)).toJson();
        // The work name doubles as its tag, which the wait below uses to find it.
        new WorkManagerScheduler().schedule("show-other-op-code", ShowNotificationWork.class,
                Collections.<String, Object>singletonMap("data", model));
        Harness.await("the show work", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // getWorkInfosByTag returns a future; get() blocks until the list is ready, and
                // any SUCCEEDED entry ends the wait.
                for (WorkInfo info : WorkManager.getInstance().getWorkInfosByTag("show-other-op-code").get()) {
                    if (info.getState() == WorkInfo.State.SUCCEEDED) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The work finished successfully yet posted nothing, so the other op code is skipped
        // rather than treated as a failure.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
