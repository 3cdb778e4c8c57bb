/*
 * Static facade for five ad types over shared static state: initialize() stores the app token and
 * connects SDK logging, each prepare method checks enabled and then initialized before building
 * its ad through a builder and starting it listening, and the show and status methods delegate to
 * whatever instance exists. The expected call order is setTestMode and setEnabled, then
 * initialize(), then a prepare call, then show. destroy() stops and clears every ad, after which
 * prepare calls build new ones using the stored token and the current test mode. Messages go
 * through Logger and reach SdkLogHandler only once initialize() has enabled logging.
 */
package ir.talriza.androidsdk;

import android.app.Activity;
import android.content.Context;

import com.log.LogLevel;
import com.log.Logger;

import ir.talriza.androidsdk.notification.NotificationAd;

/**
 * Static entry point. Each ad type is held as one process-wide instance, created on its first
 * prepare call after initialize() and kept until destroy().
 */
public final class Adad {

    /**
     * A null field means the ad was never prepared or has been destroyed; the show, ready and
     * visible methods test for that null before delegating.
     */
    private static volatile FullscreenBannerAd fullscreenAd;
    private static volatile VideoAd rewardVideoAd;
    private static volatile ClosableVideoAdPresenter closableVideoAd;
    private static volatile GeneralVideoAd generalVideoAd;
    private static volatile NotificationAd notificationAd;

    /**
     * Set only by the first initialize() call and passed to every ad builder; getAppToken()
     * returns null until then.
     */
    private static String appToken;

    private static boolean initialized = false;
    private static boolean testMode = false;
    /**
     * Starts true, so prepare calls work without any call to setEnabled.
     */
    private static boolean enabled = true;

    /**
     * Stays null until the first initialize(); the null check in initLogging() then keeps the
     * handler from being registered twice.
     */
    private static SdkLogHandler sdkLogHandler;

    /**
     * Only the first call takes effect; later calls keep the first app token.
     */
    public static void initialize(Context context, String appToken) {
        if (!initialized) {
            // Logging is enabled and the handler registered before the message below, so that
            // message reaches SdkLogHandler.
            Logger.enable();
            initLogging();
            // The token is stored before initialized becomes true, so a prepare call on the same
            // thread that passes the initialized check builds its ad with this token.
            Adad.appToken = appToken;
            initialized = true;
            Logger.info("ADAD_SDK", "Adad initialized");
        } else {
            // Repeat calls only log; this message reaches SdkLogHandler because the first call
            // registered it and enabled Logger.
            Logger.info("ADAD_SDK", "Adad has already initialized");
        }
    }

    /**
     * Builds the ad with a null listener; since the instance is kept, calling the three-argument
     * form later adds no listener until destroy() clears the ad.
     */
    public static void prepareFullscreenBannerAd(Context context, String adContainerToken) {
        prepareFullscreenBannerAd(context, adContainerToken, null);
    }

    public static void prepareFullscreenBannerAd(Context context,
                                                 String adContainerToken,
                                                 AdadAdListener adadAdListener) {

        // The enabled check comes before the initialized check, and neither creates anything when
        // it fails.
        if (!enabled) {
            Logger.info("ADAD_SDK", "Can't prepare fullscreen banner ad, adad sdk is disabled");
            return;
        }

        if (!initialized) {
            // Logger dispatches nothing until enable(), which this class calls only in
            // initialize(), so this message is dropped unless other code has enabled logging.
            Logger.info("ADAD_SDK", "" +
                    "Can't prepare fullscreen banner ad, you must first initialize adad" +
                    " by calling Adad.initialize() method");

            return;
        }

        // Double-checked locking on Adad.class with volatile fields. Once the ad exists, later
        // calls with another token or listener are ignored until destroy(). testMode is read only
        // here, so setTestMode must come first.
        if (fullscreenAd == null) {
            synchronized (Adad.class) {
                if (fullscreenAd == null) {
                    // The application context is stored so the ad does not keep the caller's
                    // Activity alive.
                    fullscreenAd = new FullscreenBannerAd.Builder()
                            .setContext(context.getApplicationContext())
                            .setAdContainerToken(adContainerToken)
                            .setListener(adadAdListener)
                            .setTestMode(testMode)
                            .setAppToken(appToken)
                            .build();

                    // The ad is started inside the lock, so only the single instance that wins the
                    // null check starts listening; destroy() pairs this with stopListening().
                    fullscreenAd.startListening();
                }
            }
        }
    }

    /**
     * False until the ad has been prepared.
     */
    public static boolean isFullscreenBannerAdVisible() {
        // Stays false when the ad was never prepared or was destroyed, so callers need no null
        // handling.
        boolean visible = false;
        if (fullscreenAd != null)
            visible = fullscreenAd.isVisible();

        return visible;
    }

    public static boolean isFullscreenBannerAdReady() {
        boolean ready = false;
        if (fullscreenAd != null)
            ready = fullscreenAd.isReady();

        return ready;
    }

    /**
     * Show does not check enabled, so an ad prepared earlier can still be shown after
     * setEnabled(false).
     */
    public static void showFullscreenBannerAd(Activity activity) {
        if (fullscreenAd != null) {
            // Showing takes the caller's Activity, while the ad itself holds only the application
            // context given at prepare time.
            fullscreenAd.show(activity);
        } else {
            // Also reached after destroy(), since destroy() sets the field back to null.
            Logger.info("ADAD_SDK", "" +
                    "Can't show fullscreen banner ad, you must first prepare fullscreen banner ad");
        }
    }

    /**
     * Same as the three-argument form with a null listener; a listener cannot be attached later
     * while the instance exists.
     */
    public static void prepareRewardVideoAd(Context context, String adContainerToken) {
        prepareRewardVideoAd(context, adContainerToken, null);
    }

    public static void prepareRewardVideoAd(Context context,
                                            String adContainerToken,
                                            AdadVideoAdListener adListener) {

        if (!enabled) {
            Logger.info("ADAD_SDK", "Can't prepare fullscreen banner ad, adad sdk is disabled");
            return;
        }

        if (!initialized) {
            Logger.info("ADAD_SDK", "" +
                    "Can't prepare reward video ad, you must first initialize adad" +
                    " by calling Adad.initialize() method");

            return;
        }

        // The appToken and testMode values in effect at this moment are fixed into the ad; later
        // changes do not reach it.
        if (rewardVideoAd == null) {
            synchronized (Adad.class) {
                if (rewardVideoAd == null) {
                    // The container token also serves as the broadcast action.
                    rewardVideoAd = new VideoAd.Builder()
                            .context(context.getApplicationContext())
                            .broadcastAction(adContainerToken)
                            .adContainerToken(adContainerToken)
                            .appToken(appToken)
                            .testMode(testMode)
                            .listener(adListener)
                            .build();

                    rewardVideoAd.startListening();
                }
            }
        }
    }

    public static void showRewardVideoAd(Activity activity) {
        if (rewardVideoAd != null) {
            // Like the banner path, show works whatever the enabled flag says, as long as the ad
            // was prepared.
            rewardVideoAd.show(activity);
        } else {
            Logger.info("ADAD_SDK", "" +
                    "Can't show reward video ad, you must first prepare reward video ad");
        }
    }

    public static boolean isRewardVideoAdReady() {
        boolean ready = false;
        // False until prepareRewardVideoAd has built the instance.
        if (rewardVideoAd != null)
            ready = rewardVideoAd.isReady();

        return ready;
    }

    public static boolean isRewardVideoAdVisible() {
        boolean visible = false;
        if (rewardVideoAd != null)
            visible = rewardVideoAd.isVisible();

        return visible;
    }

    /**
     * Delegates with a null listener, so callbacks are never delivered for an ad built this way.
     */
    public static void prepareClosableVideoAd(Context context, String adContainerToken) {
        prepareClosableVideoAd(context, adContainerToken, null);
    }

    public static void prepareClosableVideoAd(Context context,
                                              String adContainerToken,
                                              AdadVideoAdListener adListener) {

        if (!enabled) {
            Logger.info("ADAD_SDK", "Can't prepare fullscreen banner ad, adad sdk is disabled");
            return;
        }

        if (!initialized) {
            Logger.info("ADAD_SDK", "" +
                    "Can't prepare closable video ad, you must first initialize adad" +
                    " by calling Adad.initialize() method");

            return;
        }

        if (closableVideoAd == null) {
            synchronized (Adad.class) {
                if (closableVideoAd == null) {

                    // The broadcast action is always RuntimeTokens.DEFAULT_CONTAINER_TOKEN.
                    closableVideoAd = new ClosableVideoAdPresenter.Builder()
                            .setContext(context.getApplicationContext())
                            .setAppToken(appToken)
                            .setAdContainerToken(adContainerToken)
                            .setBroadcastAction(RuntimeTokens.DEFAULT_CONTAINER_TOKEN)
                            .setTestMode(testMode)
                            .setListener(adListener)
                            .build();

                    closableVideoAd.startListening();
                }
            }
        }
    }

    public static void showClosableVideoAd(Activity activity) {
        if (closableVideoAd != null) {
            // Show needs a prior prepare call; otherwise it only logs.
            closableVideoAd.show(activity);
        } else {
            Logger.info("ADAD_SDK", "" +
                    "Can't show closable video ad, you must first prepare closable video ad");
        }
    }

    public static boolean isClosableVideoAdReady() {
        boolean ready = false;
        // False when the closable ad was never prepared or was destroyed.
        if (closableVideoAd != null)
            ready = closableVideoAd.isReady();

        return ready;
    }

    public static boolean isClosableVideoAdVisible() {
        boolean visible = false;
        if (closableVideoAd != null)
            visible = closableVideoAd.isVisible();

        return visible;
    }

    /**
     * Delegates with a null listener, with the same once-built rule as the other ad types.
     */
    public static void prepareGeneralVideoAd(Context context, String adContainerToken) {
        prepareGeneralVideoAd(context, adContainerToken, null);
    }

    public static void prepareGeneralVideoAd(Context context,
                                             String adContainerToken,
                                             AdadVideoAdListener adListener) {

        // Unlike the banner, reward and closable paths, a disabled SDK returns here without
        // logging.
        if (!enabled) return;

        if (!initialized) {
            Logger.info("ADAD_SDK", "" +
                    "Can't prepare general video ad, you must first initialize adad" +
                    " by calling Adad.initialize() method");

            return;
        }

        // Same double-checked creation as the other ad types; a second call with a different
        // container token keeps the first instance.
        if (generalVideoAd == null) {
            synchronized (Adad.class) {
                if (generalVideoAd == null) {
                    // The broadcast action is fixed to RuntimeTokens.BANNER_CONTAINER_TOKEN.
                    generalVideoAd = new GeneralVideoAd.Builder()
                            .setContext(context.getApplicationContext())
                            .setAppToken(appToken)
                            .setAdContainerToken(adContainerToken)
                            .setBroadcastAction(RuntimeTokens.BANNER_CONTAINER_TOKEN)
                            .setTestMode(testMode)
                            .setListener(adListener)
                            .build();

                    generalVideoAd.startListening();
                }
            }
        }
    }

    public static void showGeneralVideoAd(Activity activity) {
        if (generalVideoAd != null) {
            // Works after setEnabled(false) if the ad was prepared earlier.
            generalVideoAd.show(activity);
        } else {
            Logger.info("ADAD_SDK", "" +
                    "Can't show general video ad, you must first prepare general video ad");
        }
    }

    public static boolean isGeneralVideoAdReady() {
        boolean ready = false;
        // False until prepareGeneralVideoAd has built the instance.
        if (generalVideoAd != null)
            ready = generalVideoAd.isReady();

        return ready;
    }

    public static boolean isGeneralVideoAdVisible() {
        boolean visible = false;
        if (generalVideoAd != null)
            visible = generalVideoAd.isVisible();

        return visible;
    }

    /**
     * Notification ads take no listener and have no show or readiness method here. When the SDK is
     * disabled, this returns without logging.
     */
    public static void prepareNotificationAd(Context context, String adContainerToken) {
        if (!enabled) return;

        if (!initialized) {
            Logger.info("ADAD_SDK", "" +
                    "Can't prepare notification ad , you must first initialize adad" +
                    " by calling Adad.initialize() method");

            return;
        }

        if (notificationAd == null) {
            synchronized (Adad.class) {
                if (notificationAd == null) {
                    // The broadcast action is a fixed literal here, not the container token and
                    // not a RuntimeTokens value.
                    notificationAd = new NotificationAd.NotificationAdBuilder()
                            .setAppToken(appToken)
                            .setAdContainerToken(adContainerToken)
                            .setBroadcastAction("a_c_i_p_n")
                            .setContext(context.getApplicationContext())
                            .setTestMode(testMode)
                            .build();

                    // Listening starts only for the instance created inside the lock; destroy()
                    // stops it.
                    notificationAd.startListening();
                }
            }
        }
    }

    /**
     * Stops each ad before dropping it, so a later prepare call builds a fresh instance.
     * initialized and appToken are kept, so initialize() need not be called again.
     */
    public static void destroy(Context context) {
        // Each field is checked on its own, so ads that were never prepared are skipped, and a
        // second destroy() call finds every field null and does nothing.
        if (fullscreenAd != null) {
            fullscreenAd.stopListening();
            fullscreenAd = null;
        }

        if (rewardVideoAd != null) {
            rewardVideoAd.stopListening();
            rewardVideoAd = null;
        }

        if (closableVideoAd != null) {
            closableVideoAd.stopListening();
            closableVideoAd = null;
        }

        if (generalVideoAd != null) {
            generalVideoAd.stopListening();
            generalVideoAd = null;
        }

        if (notificationAd != null) {
            notificationAd.stopListening();
            notificationAd = null;
        }
    }

    /**
     * Registered only once, at INFO. Logger passes this handler entries at INFO and above in
     * LogLevel order.
     */
    private static void initLogging() {
        // Registering at INFO lowers Logger's minLevel to INFO unless another handler set it
        // lower, so levels declared before INFO are dropped in Logger.log() before any entry is
        // built.
        if (sdkLogHandler == null) {
            sdkLogHandler = new SdkLogHandler();
            Logger.addHandler(sdkLogHandler, LogLevel.INFO);
        }
    }

    /**
     * Null before initialize(); destroy() leaves it unchanged.
     */
    public static String getAppToken() {
        return appToken;
    }

    /**
     * True after the first initialize() and never reset by any method shown.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Reflects the current flag, which may differ from the mode an already prepared ad was built
     * with.
     */
    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * An ad already prepared keeps its old mode; destroy() and a new prepare call are needed to
     * apply the change.
     */
    public static void setTestMode(boolean testMode) {
        Adad.testMode = testMode;
    }

    /**
     * Only gates later prepare calls; ads already created keep working.
     */
    public static void setEnabled(boolean enabled) {
        // initialize() does not read this flag, so the SDK can be initialized while disabled and
        // prepare calls then start working once it is set back to true.
        Adad.enabled = enabled;
    }
}
