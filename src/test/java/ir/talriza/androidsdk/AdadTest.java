/*
 * Checks the lifecycle of the static Adad facade. Harness.freshSdk gives each test a new
 * WorkManager, no ads, not initialized and enabled. The tests read Adad's private static ad fields
 * by reflection to see whether a prepare call built an ad object. They cover prepare before
 * initialize or while disabled, a repeated prepare before and after destroy, and showing with
 * nothing prepared.
 */
package ir.talriza.androidsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdadTest {

    /**
     * Robolectric's application, passed as the context to every prepare and initialize call.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void freshFacade() throws Exception {
        Harness.freshSdk();
    }


    /**
     * Reads an Adad field by name through reflection. Renaming such a field breaks these tests
     * only at run time, with NoSuchFieldException.
     */
    private static Object getStatic(String name) throws Exception {
        return Harness.getStatic(Adad.class, name);
    }

    @Test
    public void prepareBeforeInitializeOrWhileDisabledBuildsNothing() throws Exception {
        // Before initialize, each prepare call leaves its ad field null.
        Adad.prepareFullscreenBannerAd(context, "container");
        Adad.prepareRewardVideoAd(context, "container");
        Adad.prepareNotificationAd(context, "container");
        assertNull(getStatic("fullscreenAd"));
        assertNull(getStatic("rewardVideoAd"));
        assertNull(getStatic("notificationAd"));

        Adad.initialize(context, "app-token");
        // Once initialized but disabled, prepare still builds nothing. This is checked for the
        // closable and general video fields too.
        Adad.setEnabled(false);
        Adad.prepareFullscreenBannerAd(context, "container");
        Adad.prepareClosableVideoAd(context, "container");
        Adad.prepareGeneralVideoAd(context, "container");
        assertNull(getStatic("fullscreenAd"));
        assertNull(getStatic("closableVideoAd"));
        assertNull(getStatic("generalVideoAd"));
    }

    @Test
    public void aSecondPrepareKeepsTheFirstAdUntilDestroy() throws Exception {
        Adad.initialize(context, "app-token");
        Adad.prepareRewardVideoAd(context, "first");
        Object first = getStatic("rewardVideoAd");
        assertNotNull(first);
        // A second prepare, even with a different container token, keeps the very same object, as
        // assertSame checks.
        Adad.prepareRewardVideoAd(context, "second");
        assertSame(first, getStatic("rewardVideoAd"));

        // destroy clears the field, so the next prepare builds a new object distinct from the
        // first.
        Adad.destroy(context);
        assertNull(getStatic("rewardVideoAd"));
        Adad.prepareRewardVideoAd(context, "second");
        assertNotNull(getStatic("rewardVideoAd"));
        assertNotSame(first, getStatic("rewardVideoAd"));
    }

    @Test
    public void showBeforePrepareStartsNothing() throws Exception {
        Adad.initialize(context, "app-token");
        // setup() drives the activity through create, start and resume, so it can serve as a host
        // for show calls.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Adad.showFullscreenBannerAd(activity);
        Adad.showRewardVideoAd(activity);
        Adad.showClosableVideoAd(activity);
        Adad.showGeneralVideoAd(activity);
        // No intent was started by any of the four show calls, so getNextStartedActivity returns
        // null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
