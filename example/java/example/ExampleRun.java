/*
 * Drives ExampleActivity in Robolectric and acts in place of the system, the user and the media
 * player. It handles the banner view first, then four ads that each start an AdadActivity, then
 * the notification ad, and prints a line for each step. Before acting, each step polls a condition
 * with Harness.await. The run ends by listing every request the server recorded.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import ir.talriza.androidsdk.AdContainerType;
import ir.talriza.androidsdk.AdadActivity;
import ir.talriza.androidsdk.AdadBannerAd;
import ir.talriza.androidsdk.AdadUtils;
import ir.talriza.androidsdk.Harness;
import ir.talriza.androidsdk.VideoPlayerView;
import ir.talriza.androidsdk.model2.AdContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Runs the example app in Robolectric against the stand-in ad server. It does what the system,
 * the user, the page and the media player would do, and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * The "[example]" prefix keeps these lines apart from the "[job]" lines that the app's Printer
     * listeners print.
     */
    private static void say(String line) {
        System.out.println("[example] " + line);
    }

    @Test
    public void run() throws Exception {
        // The system starts WorkManager through the manifest's startup provider.
        Harness.startWorkManager();
        // setup runs the activity through create, start and resume. visible attaches its window,
        // and windowFocusChanged gives the window focus.
        final Activity app = Robolectric.buildActivity(ExampleActivity.class).setup().visible()
                .windowFocusChanged(true).get();

        // The banner view: the page loads the js client, then shows the ad.
        final AdadBannerAd banner = app.findViewById(R.id.banner);
        // The banner's page is finished first. The await then polls until the banner's layout
        // width equals what AdadUtils.dpToPx returns for 320.
        Harness.finishPage(banner);
        Harness.await("the banner ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getLayoutParams().width == AdadUtils.dpToPx(app, 320);
            }
        });
        banner.onJsClientAdLoaded();
        say("banner view shows its ad, " + banner.getLayoutParams().width + "x" + banner.getLayoutParams().height + " px");

        // The fullscreen banner and the three videos are shown as each is loaded.
        for (int shown = 0; shown < 4; shown++) {
            // A one-element array lets the anonymous Callable pass the intent out, because a
            // captured local variable must stay effectively final.
            final Intent[] next = new Intent[1];
            Harness.await("an ad to show", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // getNextStartedActivity removes the intent it returns, so each pass takes a
                    // different started activity.
                    next[0] = shadowOf(app).getNextStartedActivity();
                    return next[0] != null;
                }
            });
            // The branch depends on this extra: only FULLSCREEN_BANNER takes the banner path, and
            // every other type is handled as a video.
            AdContainerType type = (AdContainerType) next[0].getSerializableExtra("i_a_a_t");
            // Robolectric does not start the activity from the intent on its own, so it is built
            // here from the captured intent.
            Activity adActivity = Robolectric.buildActivity(AdadActivity.class, next[0]).setup().visible().get();
            if (type == AdContainerType.FULLSCREEN_BANNER) {
                AdadBannerAd fullscreen = Harness.find(adActivity.getWindow().getDecorView(), AdadBannerAd.class);
                Harness.finishPage(fullscreen);
                fullscreen.onJsClientAdLoaded();
                Harness.advance(300);
                say("fullscreen banner on screen; the user closes it");
                fullscreen.onJsClientAdClosed();
            } else {
                // The video path comes from the AdContent parcelled into the intent, and the same
                // path is used to make the prepared MediaPlayer.
                String file = ((AdContent) next[0].getParcelableExtra("i_v_p_m")).getVideoPath();
                VideoPlayerView player = Harness.find(adActivity.getWindow().getDecorView(), VideoPlayerView.class);
                say(type + " plays " + file);
                MediaPlayer mediaPlayer = Harness.preparedPlayer(file);
                player.onPrepared(mediaPlayer);
                Harness.advance(300);
                // The video is moved to 6000 ms before completion is reported.
                Harness.find(player, VideoView.class).seekTo(6000);
                Harness.advance(300);
                player.onCompletion(mediaPlayer);
                Harness.advance(300);
                say(type + " completes; the user closes it");
                // Clicking the player's close button plays the user closing the video after it
                // completes.
                Harness.closeButton(player).performClick();
            }
            Harness.advance(100);
        }

        // The notification ad: the user taps it.
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Harness.await("the notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the notification manager holds at least one posted notification.
                return !shadowOf(manager).getAllNotifications().isEmpty();
            }
        });
        // Only the first posted notification is inspected and tapped.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        say("notification posted: \"" + notification.extras.getString(Notification.EXTRA_TITLE) + "\" / \""
                + notification.extras.getString(Notification.EXTRA_TEXT) + "\" on channel " + notification.getChannelId());
        // Firing the content intent does what a tap on the notification would do.
        Harness.fire(notification.contentIntent);
        // The application's shadow records the activity that the tap started, and its data string
        // is printed.
        say("notification tapped; opened " + shadowOf(app.getApplication()).getNextStartedActivity().getDataString());
        // Waits until the server has received the notification click tracking request.
        Harness.awaitServerRequest("/track/notification-click");

        Harness.advance(1000);
        say("the stand-in ad server saw:");
        // Prints every recorded request, indented beneath the heading.
        for (String line : Harness.serverRequests()) {
            System.out.println("    " + line);
        }
    }
}
