/*
 * Runs the fullscreen banner and in-layout banner flows end to end under Robolectric, checking
 * each step against the request log that Harness reads. Prepare fetches an ad, and show starts
 * AdadActivity, which the test then builds itself from the started intent. The banner's page is
 * finished by hand, and the js-client callbacks are called directly. Assertions cover listener
 * calls recorded by Harness.Events, the ready and visible flags, tracking requests, the intent
 * opened by a click, and a new fetch after a close or back press. Other tests cover market choice
 * in AdActionLauncher, rescheduling after an error answer, and layout-declared banners.
 */
package ir.talriza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import ir.talriza.androidsdk.model.ErrorResponse;
import ir.talriza.androidsdk.model2.MarketModel;
import ir.talriza.androidsdk.model2.MediaAdModel;
import ir.talriza.androidsdk.model2.TargetModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FullscreenBannerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * serverCount matches whole lines, so this constant must equal the logged fullscreen fetch
     * line exactly, not just contain it.
     */
    private static final String FULLSCREEN_FETCH = "POST adserver.example/AdServer/v1.0/Impression/ container type 5 over https";
    /**
     * JUnit creates a new test instance per test, so each test starts with an empty call list.
     */
    private final Harness.Events events = new Harness.Events();

    @Before
    public void freshSdk() throws Exception {
        Harness.freshSdk();
        Adad.initialize(context, "app-token");
    }


    /**
     * The host activity is resumed, visible and has window focus; every show and view test in this
     * class uses such a host.
     */
    private static Activity focusedActivity() {
        return Robolectric.buildActivity(Activity.class).setup().visible().windowFocusChanged(true).get();
    }

    /** Prepares, shows and opens the fullscreen banner; returns the banner view in AdadActivity. */
    private AdadBannerAd showBanner(Activity[] adadActivity, int[] adId) throws Exception {
        // Waits for onLoaded before checking the ready flag, since the fetch completes
        // asynchronously.
        Adad.prepareFullscreenBannerAd(context, "fullscreen-container", events);
        events.await("onLoaded");
        assertTrue(Adad.isFullscreenBannerAdReady());

        Activity host = focusedActivity();
        Adad.showFullscreenBannerAd(host);
        // Robolectric records the started intent without running it, so the test builds
        // AdadActivity from that intent itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdadActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(events.calls.contains("onShowed"));
        assertTrue(Adad.isFullscreenBannerAdVisible());
        // The ad id comes from the MediaAdModel parcelable in the intent. The one-element arrays
        // act as out-parameters because the method already returns the banner.
        adId[0] = ((MediaAdModel) intent.getParcelableExtra("i_a_b_a_m")).getAdId();

        adadActivity[0] = Robolectric.buildActivity(AdadActivity.class, intent).setup().visible().get();
        ViewGroup content = adadActivity[0].findViewById(android.R.id.content);
        // The banner is the first child of the first child of the activity's content view.
        AdadBannerAd banner = (AdadBannerAd) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // finishPage waits for the WebView client and fires onPageFinished. onJsClientAdLoaded
        // then plays the part of the page's script, after which an impression for this ad id must
        // be tracked.
        Harness.finishPage(banner);
        banner.onJsClientAdLoaded();
        Harness.awaitServerRequest("/track/impression?ad=" + adId[0]);
        return banner;
    }

    @Test
    public void bannerIsFetchedShownAndItsCloseReachesTheController() throws Exception {
        Activity[] activity = new Activity[1];
        int[] adId = new int[1];
        AdadBannerAd banner = showBanner(activity, adId);
        // Snapshot taken after show, so only fetches made after the close count toward the later
        // check.
        final int fetches = Harness.serverCount(FULLSCREEN_FETCH);

        // Closing must reach the listener as onClosed, clear the visible flag, finish
        // AdadActivity, track the close, and trigger another fetch above the snapshot.
        banner.onJsClientAdClosed();
        events.await("onClosed");
        assertFalse(Adad.isFullscreenBannerAdVisible());
        assertTrue(activity[0].isFinishing());
        Harness.awaitServerRequest("/track/close?ad=" + adId[0]);
        Harness.await("a new fetch", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Harness.serverCount(FULLSCREEN_FETCH) > fetches;
            }
        });
    }

    @Test
    public void aClickOpensTheTargetAndIsReported() throws Exception {
        Activity[] activity = new Activity[1];
        int[] adId = new int[1];
        AdadBannerAd banner = showBanner(activity, adId);

        // A click with an empty JSON payload is reported with CLICK's code. It also starts an
        // ACTION_VIEW intent from AdadActivity whose data is the landing address carrying the ad
        // id, and a click is tracked.
        banner.onJsClientAdClicked("{}");
        events.await("onActionOccurred " + ActionType.CLICK.getCode());
        Intent opened = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://adserver.example/landing?ad=" + adId[0], opened.getDataString());
        Harness.awaitServerRequest("/track/click?ad=" + adId[0]);
    }

    @Test
    public void withoutAListenerABackPressStillEndsTheShowAndFetchesAgain() throws Exception {
        // No listener is passed here, so readiness is polled rather than awaited through onLoaded.
        Adad.prepareFullscreenBannerAd(context, "fullscreen-container");
        Harness.await("the banner ready", Adad::isFullscreenBannerAdReady);
        Activity host = focusedActivity();
        Adad.showFullscreenBannerAd(host);
        assertTrue(Adad.isFullscreenBannerAdVisible());
        final int fetches = Harness.serverCount(FULLSCREEN_FETCH);

        // A back press on the AdadActivity built from the started intent must also end visibility
        // and lead to another fetch, with no listener involved.
        Robolectric.buildActivity(AdadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get().onBackPressed();
        Harness.await("the banner no longer visible", () -> !Adad.isFullscreenBannerAdVisible());
        Harness.await("a new fetch", () -> Harness.serverCount(FULLSCREEN_FETCH) > fetches);
    }

    @Test
    public void aClickOpensOnlyTheFirstMarketThatCanShowTheTarget() {
        Activity activity = focusedActivity();
        List<MarketModel> markets = new ArrayList<>();
        // Each market package resolves the same market URI for itself, so both could show the
        // target.
        for (String market : new String[]{"com.example.market1", "com.example.market2"}) {
            markets.add(new MarketModel.MarketModelBuilder().setUrl("market://details?id=offer").setPackageName(market).build());
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = market;
            info.activityInfo.name = "Market";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=offer")).setPackage(market), info);
        }
        TargetModel target = new TargetModel.TargetModelBuilder().setMarkets(markets)
                .setFallbackUrl("http://adserver.example/landing").build();

        // openAdAction returns true and starts only market1's intent. The second
        // getNextStartedActivity is null, so neither market2 nor the fallback address was opened.
        assertTrue(AdActionLauncher.openAdAction(activity, target));
        assertEquals("com.example.market1", shadowOf(activity).getNextStartedActivity().getPackage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anErrorAnswerReschedulesAndDoesNotMarkReady() throws Exception {
        // The receiver is registered on the session token's action before prepare, so the answer
        // broadcast cannot be missed.
        Harness.Broadcasts broadcasts = new Harness.Broadcasts(RuntimeTokens.sessionToken);
        Adad.prepareFullscreenBannerAd(context, "failing-container", events);
        Bundle answer = broadcasts.awaitOne();
        assertTrue(answer.get("data") instanceof ErrorResponse);
        // Idling the main looper lets the main-thread handling of the error answer run before the
        // flags are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(Adad.isFullscreenBannerAdReady());
        assertFalse(events.calls.contains("onLoaded"));
        boolean rescheduled = false;
        // The |= makes the check pass if any work under this tag is ENQUEUED.
        for (WorkInfo info : WorkManager.getInstance().getWorkInfosByTag("j_t_f_a").get()) {
            rescheduled |= info.getState() == WorkInfo.State.ENQUEUED;
        }
        assertTrue(rescheduled);
    }

    @Test
    public void bannerViewFromALayoutLoadsShowsAndReportsItsAd() throws Exception {
        Activity activity = focusedActivity();
        // The token comes from the layout attribute set, so this banner starts loading without any
        // call to Adad.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.token, "banner-view-container").build();
        final AdadBannerAd banner = new AdadBannerAd(activity, attrs);
        banner.setAdListener(events);
        activity.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Harness.finishPage(banner);
        // The width is polled until it equals 320 dp in pixels. After that the height must be 50
        // dp, both converted with dpToPx for the current density.
        Harness.await("the banner sized to its ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getLayoutParams().width == AdadUtils.dpToPx(context, 320);
            }
        });
        assertEquals(AdadUtils.dpToPx(context, 50), banner.getLayoutParams().height);

        banner.onJsClientAdLoaded();
        events.await("onLoaded");
        assertTrue(banner.isVisible());
        // The in-layout banner's fetch line shows type 1, where the fullscreen fetch shows type 5.
        Harness.awaitServerRequest("Impression/ container type 1 over https");
        Harness.awaitServerRequest("/track/impression?ad=");

        banner.onJsClientAdClicked("{}");
        Harness.awaitServerRequest("/track/click?ad=");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(opened.getDataString().startsWith("http://adserver.example/landing?ad="));

        // A second banner with the same attributes, added beside the first, has no child views at
        // this point.
        AdadBannerAd second = new AdadBannerAd(activity, attrs);
        ((ViewGroup) banner.getParent()).addView(second);
        assertEquals(0, second.getChildCount());
    }

    @Test
    public void aBannerInAThemedContextTakesWindowFocus() {
        Activity activity = focusedActivity();
        // A ContextThemeWrapper around the activity is used instead of the activity itself. Losing
        // and regaining focus has no assertions, so the test passes as long as no exception is
        // thrown.
        AdadBannerAd banner = new AdadBannerAd(new ContextThemeWrapper(activity, android.R.style.Theme_Material), null);
        activity.setContentView(banner);
        banner.onWindowFocusChanged(false);
        banner.onWindowFocusChanged(true);
    }
}
