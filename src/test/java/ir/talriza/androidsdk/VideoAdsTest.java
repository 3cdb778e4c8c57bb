package ir.talriza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.VideoView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import ir.talriza.androidsdk.device.ProgressBarView;
import ir.talriza.androidsdk.model.VideoAd;
import ir.talriza.androidsdk.model2.AdContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {

    /**
     * Robolectric's application, handed to Adad for every prepare and initialize call.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A single recorder of listener calls by name, kept in calls. It is passed as the
     * AdadVideoAdListener in most tests, and await blocks until a named call appears.
     */
    private final Harness.Events events = new Harness.Events();

    /** One of the three video kinds, as the app reaches it through Adad. */
    private enum Kind {
        REWARD("rewardVideoAd", "j_t_v_a_r", 5, 4),
        CLOSABLE("closableVideoAd", "j_t_v_a_c", 3, 3),
        GENERAL("generalVideoAd", "j_t_g_v_a", 4, 2);

        final String field;
        final String workTag;
        final int adType;
        final int containerType;

        Kind(String field, String workTag, int adType, int containerType) {
            this.field = field;
            this.workTag = workTag;
            this.adType = adType;
            this.containerType = containerType;
        }

        /**
         * The three if tests are exclusive, so exactly one Adad call runs for a given constant.
         */
        void prepare(Application context, String token, AdadVideoAdListener listener) {
            if (this == REWARD) Adad.prepareRewardVideoAd(context, token, listener);
            if (this == CLOSABLE) Adad.prepareClosableVideoAd(context, token, listener);
            if (this == GENERAL) Adad.prepareGeneralVideoAd(context, token, listener);
        }

        void show(Activity activity) {
            if (this == REWARD) Adad.showRewardVideoAd(activity);
            if (this == CLOSABLE) Adad.showClosableVideoAd(activity);
            if (this == GENERAL) Adad.showGeneralVideoAd(activity);
        }

        /**
         * Anything that is neither REWARD nor CLOSABLE falls to the general call, which with three
         * constants means GENERAL. isVisible below picks its call the same way.
         */
        boolean isReady() {
            return this == REWARD ? Adad.isRewardVideoAdReady()
                    : this == CLOSABLE ? Adad.isClosableVideoAdReady() : Adad.isGeneralVideoAdReady();
        }

        boolean isVisible() {
            return this == REWARD ? Adad.isRewardVideoAdVisible()
                    : this == CLOSABLE ? Adad.isClosableVideoAdVisible() : Adad.isGeneralVideoAdVisible();
        }

        /**
         * Reads the static Adad field named by field through Harness.getStatic and casts it. The
         * tests use it to reach the controller's broadcast action.
         */
        VideoAdBase controller() throws Exception {
            return (VideoAdBase) Harness.getStatic(Adad.class, field);
        }
    }

    @Before
    public void freshSdk() throws Exception {
        // Every test starts from Harness.freshSdk, followed by a new Adad.initialize with the same
        // app token.
        Harness.freshSdk();
        Adad.initialize(context, "app-token");
    }


    private void playThrough(Kind kind) throws Exception {
        final String downloadLine = "GET adserver.example/media/video.mp4";
        // The baseline is taken before prepare, so the check after onLoaded sees exactly one new
        // download of the video.
        int downloads = Harness.serverCount(downloadLine);
        // The token is built from the constant name, for example reward-container for REWARD. It
        // is not one the server treats as no-fill or failing, so an ad comes back.
        kind.prepare(context, kind.name().toLowerCase() + "-container", events);
        events.await("onLoaded");
        assertTrue(kind.isReady());
        assertEquals(downloads + 1, Harness.serverCount(downloadLine));
        // The fetch line carries the body's container type and the https marker, for example
        // Impression/ container type 4 over https for REWARD.
        Harness.awaitServerRequest("Impression/ container type " + kind.containerType + " over https");

        // The host is set up, made visible and given focus before show is called on it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().windowFocusChanged(true).get();
        kind.show(host);
        // show starts AdadActivity by intent, and Robolectric records the intent instead of
        // launching it, so it is read back from the shadow.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdadActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(events.calls.contains("onShowed"));
        assertTrue(kind.isVisible());
        AdContent content = intent.getParcelableExtra("i_v_p_m");
        File file = new File(content.getVideoPath());
        assertEquals(context.getCacheDir(), file.getParentFile());
        assertEquals(4096, file.length());
        int adId = content.getAd().getAdId();

        // The recorded intent is turned into a running AdadActivity here, because Robolectric does
        // not start it by itself.
        Activity adadActivity = Robolectric.buildActivity(AdadActivity.class, intent).setup().visible().get();
        VideoPlayerView player = Harness.find(adadActivity.getWindow().getDecorView(), VideoPlayerView.class);
        VideoView videoView = Harness.find(player, VideoView.class);
        assertEquals(file.getPath(), shadowOf(videoView).getVideoPath());

        // Robolectric plays no media, so the test calls the player's MediaPlayer callbacks itself
        // and moves time forward with Harness.advance.
        MediaPlayer mediaPlayer = Harness.preparedPlayer(file.getPath());
        player.onPrepared(mediaPlayer);
        Harness.advance(300);
        events.await("onVideoAdStart");
        Harness.awaitServerRequest("POST adserver.example/track/start?ad=" + adId);

        // 6000 is past the viewPosition of 5 in the server's ad. Only the closable kind, adType 3,
        // is expected to report a view at this point.
        videoView.seekTo(6000);
        Harness.advance(300);
        if (kind.adType == 3) {
            Harness.awaitServerRequest("POST adserver.example/track/view?ad=" + adId);
            // The user seeks past the view position: the player follows it with one bar, and the
            // view is not reported again.
            player.onSeekComplete(mediaPlayer);
            Harness.advance(500);
            int bars = 0;
            for (int i = 0; i < player.getChildCount(); i++) {
                bars += player.getChildAt(i) instanceof ProgressBarView ? 1 : 0;
            }
            assertEquals(1, bars);
        }

        player.onCompletion(mediaPlayer);
        events.await("onVideoAdComplete");
        Harness.awaitServerRequest("POST adserver.example/track/complete?ad=" + adId);

        // Time is advanced after onClosed so that a second onClosed would have a chance to arrive.
        // The frequency check then demands exactly one.
        Harness.closeButton(player).performClick();
        events.await("onClosed");
        Harness.advance(500);
        assertEquals(1, java.util.Collections.frequency(events.calls, "onClosed"));
        assertFalse(kind.isVisible());
        assertTrue(adadActivity.isFinishing());
        Harness.awaitServerRequest("POST adserver.example/track/video-close?ad=" + adId);

        // Closing leads to a second onLoaded, yet the download count stays at baseline plus one.
        // The next ad names the same video URL and is loaded without fetching the media again.
        events.await("onLoaded", 2);
        assertEquals(downloads + 1, Harness.serverCount(downloadLine));
        // Exactly one view line with container type 3, so the seek past the view position did not
        // report the view a second time.
        if (kind == Kind.CLOSABLE) {
            assertEquals(1, Harness.serverCount("POST adserver.example/track/view?ad=" + adId + " container type 3"));
        }
    }

    @Test
    public void rewardVideoIsFetchedDownloadedPlayedAndClosed() throws Exception {
        playThrough(Kind.REWARD);
    }

    @Test
    public void closableVideoIsFetchedDownloadedPlayedAndClosed() throws Exception {
        playThrough(Kind.CLOSABLE);
    }

    @Test
    public void generalVideoIsFetchedDownloadedPlayedAndClosed() throws Exception {
        playThrough(Kind.GENERAL);
    }

    /** Stands in for the fetch worker: hands the controller a video ad as the worker would. */
    private static void deliver(VideoAdBase controller, int adType, String videoUrl) throws Exception {
        // adId 99 and containerType 4 are fixed. Only adType and the video URL vary between calls.
        String json = "{\"status\":200,\"data\":{\"adId\":99,\"adType\":" + adType + ","
                + "\"target\":{\"fallbackUrl\":\"http://adserver.example/landing\"},"
                + "\"banner\":{\"width\":320,\"height\":50,\"containerType\":\"4\"},"
                + "\"video\":{\"url\":\"" + videoUrl + "\",\"viewPosition\":5}}}";
        // The intent goes to the controller's own action with m set to m_f_a, the message
        // WorksTest receives for a fetched ad. LocalBroadcastManager delivers on the main looper,
        // so idling it runs the receiver before deliver returns.
        Intent intent = new Intent(controller.getBroadcastAction());
        intent.putExtra("m", "m_f_a");
        intent.putExtra("data", VideoAd.fromJsonString(json));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Set<UUID> enqueuedFetches(Kind kind) throws Exception {
        Set<UUID> ids = new HashSet<>();
        // get blocks on the WorkManager future. Only ids still ENQUEUED are kept, so running or
        // finished work is left out.
        for (WorkInfo info : WorkManager.getInstance().getWorkInfosByTag(kind.workTag).get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                ids.add(info.getId());
            }
        }
        return ids;
    }

    @Test
    public void anAdTypeTheControllerDoesNotTakeIsNotShown() throws Exception {
        for (Kind kind : Kind.values()) {
            kind.prepare(context, "failing-container", events);
            events.await("onError 3");
            deliver(kind.controller(), 2, "http://adserver.example/media/video.mp4");
            assertFalse(kind.isReady());
            Activity host = Robolectric.buildActivity(Activity.class).setup().visible().windowFocusChanged(true).get();
            kind.show(host);
            assertNull(shadowOf(host).getNextStartedActivity());
            // Clearing the record keeps the next kind's await for onError 3 from being satisfied
            // by the previous kind's entry.
            Adad.destroy(context);
            events.calls.clear();
        }
    }

    @Test
    public void withoutAListenerABackPressedVideoEndsItsShowAndFetchesAgain() throws Exception {
        Kind kind = Kind.CLOSABLE;
        // With a null listener there are no events to await, so Harness.await polls the ready and
        // visible flags instead.
        kind.prepare(context, "closable-container", null);
        Harness.await("the video ready", kind::isReady);
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().windowFocusChanged(true).get();
        kind.show(host);
        assertTrue(kind.isVisible());

        Robolectric.buildActivity(AdadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get().onBackPressed();
        Harness.await("the video no longer visible", () -> !kind.isVisible());
        Harness.await("the next video ready", kind::isReady);
    }

    @Test
    public void theVideoFileTakesTheExtensionOfTheUrlPath() throws Exception {
        Kind kind = Kind.REWARD;
        kind.prepare(context, "failing-container", events);
        events.await("onError 3");
        Harness.Broadcasts broadcasts = new Harness.Broadcasts(kind.controller().getBroadcastAction());
        // The query ?v=2 is not taken into the extension: the saved path ends in
        // /video-temp-reward.mp4.
        deliver(kind.controller(), kind.adType, "http://adserver.example/media/video.mp4?v=2");
        assertTrue(broadcasts.awaitMessage("m_f_d").getString("data").endsWith("/video-temp-reward.mp4"));
        // A URL path with no extension ends in an m_e message carrying an Exception, not a
        // download result.
        deliver(kind.controller(), kind.adType, "http://adserver.example/media/video");
        assertTrue(broadcasts.awaitMessage("m_e").get("data") instanceof Exception);
    }

    @Test
    public void aFailedDownloadReschedulesTheFetch() throws Exception {
        Kind kind = Kind.REWARD;
        kind.prepare(context, "failing-container", events);
        events.await("onError 3");
        Set<UUID> before = enqueuedFetches(kind);
        Harness.Broadcasts broadcasts = new Harness.Broadcasts(kind.controller().getBroadcastAction());
        deliver(kind.controller(), kind.adType, "http://adserver.example/media/missing.mp4");
        assertTrue(broadcasts.awaitMessage("m_e").get("data") instanceof Exception);
        // The main looper is idled again so that work queued after the m_e message runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kind.isReady());
        Set<UUID> after = enqueuedFetches(kind);
        // Removing the ids that were enqueued before leaves only the fetches the failed download
        // added, and exactly one is expected.
        after.removeAll(before);
        assertEquals(1, after.size());
    }
}
