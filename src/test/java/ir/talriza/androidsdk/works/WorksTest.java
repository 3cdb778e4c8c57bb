package ir.talriza.androidsdk.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import ir.talriza.androidsdk.AdContainerType;
import ir.talriza.androidsdk.AdadUtils;
import ir.talriza.androidsdk.Harness;
import ir.talriza.androidsdk.SharedPreferenceStore;
import ir.talriza.androidsdk.WorkManagerScheduler;
import ir.talriza.androidsdk.model.BannerAd;
import ir.talriza.androidsdk.model.ErrorResponse;
import ir.talriza.androidsdk.model.NotificationAd;
import ir.talriza.androidsdk.model.VideoAd;
import ir.talriza.androidsdk.request.RequestEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    /**
     * Plain http, so fetch lines logged from this test carry no over https suffix.
     */
    private static final String FETCH_URL = "http://adserver.example/AdServer/v1.0/Impression/";
    private final Application context = RuntimeEnvironment.getApplication();
    private final WorkManagerScheduler scheduler = new WorkManagerScheduler();

    @Before
    public void startWorkManager() throws Exception {
        Harness.startWorkManager();
    }

    private Bundle fetch(String listenerId, String containerToken, AdContainerType type) throws Exception {
        Harness.Broadcasts broadcasts = new Harness.Broadcasts(listenerId);
        Map<String, Object> data = new HashMap<>();
        data.put("ru", FETCH_URL);
        // The body from createRequest carries the type, whose container code the server reads to
        // choose the ad. The container token decides whether the server answers with no fill or an
        // error instead.
        data.put("p_r_b", RequestEntity.createRequest(context, "app", containerToken, type, false, null).toString());
        data.put("j_l_i", listenerId);
        data.put("ad_container_type_code", type.getCode());
        scheduler.schedule(listenerId, FetchAdWork.class, data);
        return broadcasts.awaitOne();
    }

    @Test
    public void eachAdKindIsFetchedAndBroadcastAsItsModel() throws Exception {
        Bundle banner = fetch("banner-listener", "banner-container", AdContainerType.BANNER);
        assertEquals("m_f_a", banner.getString("m"));
        assertTrue(banner.get("data") instanceof BannerAd);
        assertEquals(320, ((BannerAd) banner.get("data")).getBanner().getWidth());

        Bundle video = fetch("video-listener", "video-container", AdContainerType.VIDEO_FULL);
        assertTrue(video.get("data") instanceof VideoAd);
        assertTrue(((VideoAd) video.get("data")).getVideo().getUrl().endsWith("/media/video.mp4"));

        Bundle notification = fetch("notification-listener", "notification-container", AdContainerType.NOTIFICATION);
        assertTrue(notification.get("data") instanceof NotificationAd);
        // NOTIFICATION's code reaches the server log as container type 8, the server's
        // notification case.
        Harness.awaitServerRequest("POST adserver.example/AdServer/v1.0/Impression/ container type 8");
    }

    @Test
    public void noFillAndServerErrorsReachTheListener() throws Exception {
        Bundle noFill = fetch("no-fill-listener", "no-fill-container", AdContainerType.BANNER);
        assertEquals("m_e", noFill.getString("m"));
        assertTrue(noFill.get("data") instanceof Exception);

        // A failing token's error JSON comes back under m_f_a, the same message as an ad, as an
        // ErrorResponse with the server's code 3.
        Bundle failure = fetch("failing-listener", "failing-container", AdContainerType.BANNER);
        assertEquals("m_f_a", failure.getString("m"));
        assertEquals(3, ((ErrorResponse) failure.get("data")).getCode());
    }

    private Bundle download(String listenerId, String url) throws Exception {
        Harness.Broadcasts broadcasts = new Harness.Broadcasts(listenerId);
        Map<String, Object> data = new HashMap<>();
        data.put("ru", url);
        // f_n and f_e give the saved file's name and extension.
        data.put("f_n", "video");
        data.put("f_e", ".mp4");
        data.put("j_l_i", listenerId);
        scheduler.schedule(listenerId, DownloadFileWork.class, data);
        return broadcasts.awaitOne();
    }

    @Test
    public void downloadSavesTheFileOrReportsAnErrorTheControllerReads() throws Exception {
        // The file lands in the cache dir with the 4096 bytes the server sends for video.mp4.
        // missing.mp4 draws a 404 and comes back as m_e.
        Bundle saved = download("download-listener", "http://adserver.example/media/video.mp4");
        assertEquals("m_f_d", saved.getString("m"));
        File file = new File(saved.getString("data"));
        assertEquals(context.getCacheDir().getAbsolutePath(), file.getParent());
        assertEquals(4096, file.length());

        Bundle missing = download("missing-listener", "http://adserver.example/media/missing.mp4");
        assertEquals("m_e", missing.getString("m"));
        assertTrue(missing.get("data") instanceof Exception);
    }

    @Test
    public void jsClientIsCachedAndNotFetchedAgainWhileFresh() throws Exception {
        // -1 is stored under d_a_j_c_l_u_t before the first run.
        SharedPreferenceStore.getInstance().putLong(context, "d_a_j_c_l_u_t", -1L);
        Map<String, Object> data = new HashMap<>();
        data.put("ru", "https://sdk.example/jsclient.json");
        data.put("j_l_i", "js-listener");
        Harness.Broadcasts first = new Harness.Broadcasts("js-listener");
        scheduler.schedule("js", FetchJsClientWork.class, data);
        assertEquals("m_f_j_c", first.awaitOne().getString("m"));
        // showContainerByType is defined in the script that the server's /jsclient.json reply
        // carries, Base64-encoded.
        assertTrue(AdadUtils.getJsClient(context).contains("showContainerByType"));
        int fetches = Harness.serverCount("GET sdk.example/jsclient.json");

        // The second run uses the same work name with a new listener id. The GET count stays
        // unchanged, so that run answered m_f_j_c from the stored client without asking the
        // server.
        data.put("j_l_i", "js-listener-2");
        Harness.Broadcasts second = new Harness.Broadcasts("js-listener-2");
        scheduler.schedule("js", FetchJsClientWork.class, data);
        assertEquals("m_f_j_c", second.awaitOne().getString("m"));
        assertEquals(fetches, Harness.serverCount("GET sdk.example/jsclient.json"));
    }

    @Test
    public void sendActionPostsTheRequestBodyToTheTrackingUrl() throws Exception {
        // The body carries VIDEO's container code, which the server logs as container type 2 after
        // the tracking URL.
        Map<String, Object> data = new HashMap<>();
        data.put("ru", "http://adserver.example/track/click?ad=send-action");
        data.put("p_r_b", RequestEntity.createRequest(context, "app", "c", AdContainerType.VIDEO, false, null).toString());
        scheduler.schedule("send", SendActionWork.class, data);
        Harness.awaitServerRequest("POST adserver.example/track/click?ad=send-action container type 2");
    }
}
