/*
 * A FrameLayout ad view that hosts a WebView running a downloaded JavaScript client, fetches
 * banner ads through BannerAdPresenter and relays the page's events back into the SDK. Attaching
 * to the window calls load, which claims the container token, builds the presenter and WebView,
 * registers a local broadcast receiver keyed by adContainerId, and asks for the JS client.
 * onFetchJsClient loads that HTML, and when the page finishes it either applies an ad that was
 * already fetched or starts a fetch. onFetchBannerAd resizes the view and tells the page which
 * container to show; the page's callbacks then show the view, report impression, click and close
 * actions, and notify adListener.
 */
package ir.talriza.androidsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.log.Logger;

import ir.talriza.androidsdk.model.mapper.ActionMapper;
import ir.talriza.androidsdk.model.mapper.ContentMapper;
import ir.talriza.androidsdk.model.mapper.ItemMapper;
import ir.talriza.androidsdk.model.mapper.ListMapper;
import ir.talriza.androidsdk.model.mapper.MediaMapper;
import ir.talriza.androidsdk.model2.MediaAdModel;
import ir.talriza.androidsdk.model2.TargetModel;
import ir.talriza.androidsdk.request.RequestEntity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AdadBannerAd extends AdadView implements JsAdCallbacks, BannerAdListener {

    private BannerAdPresenter presenter;
    private AdadWebView htmlWebView;
    private BroadcastReceiver broadcastReceiver;

    private RequestEntity requestEntity;

    private MediaAdModel bannerAdModel;

    /**
     * Set at the end of a successful load; it guards show, hide and repeated loads, and tells
     * destroy whether this view holds the container token.
     */
    private boolean loaded = false;
    /**
     * Set by the WebView's onPageFinished; until then onFetchBannerAd only stores the model, and
     * the page listener replays it once the client is ready.
     */
    boolean jsClientLoaded = false;

    /**
     * True from a hide call until the next show; show does nothing unless it is set.
     */
    private boolean hided = false;
    /**
     * Wall-clock milliseconds recorded by hide when refreshing is on, and compared against
     * showHideInterval in show.
     */
    private long lastShow = 0;

    /**
     * If the banner stayed hidden at least this long, show fetches a new ad at once instead of
     * showing the old one again.
     */
    private static final long showHideInterval = 60 * 1000; // 60 second

    public AdadBannerAd(Context context) {
        this(context, null);
    }

    public AdadBannerAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdadBannerAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the token from the XML attributes; the TypedArray is recycled in finally so it is
        // released even if getString throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdadBannerAd, 0, 0);

        try {
            adContainerToken = a.getString(R.styleable.AdadBannerAd_token);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading starts on attach, so a banner declared in a layout needs no explicit load call;
        // because destroy on detach clears loaded, attaching again builds a fresh presenter and
        // WebView.
        load();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            show(getContext() instanceof Activity ? (Activity) getContext() : null);
        } else {
            hide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        destroy();
        super.onDetachedFromWindow();
    }

    public void setAdContainerType(AdContainerType adContainerType) {
        this.adContainerType = adContainerType;
    }

    public void setAdContainerToken(String adContainerToken) {
        this.adContainerToken = adContainerToken;
    }

    @Override
    public void onFetchBannerAd(MediaAdModel bannerAdModel) {
        Logger.debug("ADAD_SDK_BANNER", "onFetchBannerAd calleed");
        this.bannerAdModel = bannerAdModel;
        // With disableSdk set the model is still stored, but nothing is resized, shown or
        // rescheduled.
        if (!this.bannerAdModel.isDisableSdk()) {
            // When updateVersionCode returns true, the JS client is fetched again with force set,
            // unlike the unforced fetch in load.
            if (AdadUtils.updateVersionCode(getContext(), this.bannerAdModel.getJsClientVersion())) {
                Logger.debug("ADAD_SDK_BANNER", "Force downloading jsClient for version " + this.bannerAdModel.getJsClientVersion());
                presenter.fetchJsClient(true);
            }
            // Ad sizes come in dp and are converted to pixels; the layout params are changed in
            // place, which needs the view to already have a parent.
            int width = AdadUtils.dpToPx(getContext(), this.bannerAdModel.getMediaContent().getWidth());
            int height = AdadUtils.dpToPx(getContext(), this.bannerAdModel.getMediaContent().getHeight());
            getLayoutParams().width = width;
            getLayoutParams().height = height;
            // If the page has not finished loading, nothing is injected here; the onPageFinished
            // listener calls this method again with the stored model.
            if (jsClientLoaded) {
                Logger.debug("ADAD_SDK_BANNER", "In onFetchBannerAd jsClient is already loaded in HtmlWebView and banner content will be injected to it");
                loadBannerContent();
            }
            // A positive refresh interval schedules the next fetch, for example 30 gives a fetch
            // 30 seconds later; zero or less stops refreshing.
            if (this.bannerAdModel.getRefreshInterval() > 0) {
                Logger.debug("ADAD_SDK_BANNER", "A new fetchAd task will be scheduled with interval in onFetchBannerAd");
                presenter.fetchAdWithDelay(requestEntity, getRefreshInterval(), TimeUnit.SECONDS);
            } else {
                Logger.debug("ADAD_SDK_BANNER", "No fetchAd task will be rescheduled in onFetchBanner");
            }
        } else {
            Logger.info("ADAD_SDK_BANNER", "Adad sdk disabled for banner ads");
        }
    }

    @Override
    public void onFetchBannerAdNoContent() {
        // Only BANNER containers hide and retry, after the no-content interval, which is 60
        // seconds when the model is missing or its value is not positive.
        if (adContainerType.equals(AdContainerType.BANNER)) {
            hideAd();
            presenter.fetchAdWithDelay(requestEntity, getNoContentRefreshInterval(), TimeUnit.SECONDS);
        }
    }

    @Override
    public void onFetchBannerAdError(int code, String message) {
        if (adContainerType.equals(AdContainerType.BANNER)) {
            hideAd();
            presenter.fetchAdWithDelay(requestEntity, getErrorRefreshInterval(), TimeUnit.SECONDS);
        }
        // The listener hears about errors whatever the container type.
        if (adListener != null)
            adListener.onError(code, message);
    }

    private void loadBannerContent() {
        // Every link of the chain is checked; if any is null, the page is not told to show
        // anything.
        if (bannerAdModel != null && bannerAdModel.getMediaContent() != null && bannerAdModel.getMediaContent().getContainerType() != null) {
            final String methodCall = String.format("javascript:showContainerByType('%s')", escapeJsString(String.valueOf(bannerAdModel.getMediaContent().getContainerType())));
            // WebView calls must run on the UI thread, so loadUrl is posted to the view's message
            // queue.
            post(() -> {
                Logger.debug("ADAD_SDK_BANNER", "Loading bannerContent into banner and make banner visible");
                htmlWebView.loadUrl(methodCall);
            });
        } else {
            Logger.debug("ADAD_SDK_BANNER", "not bannerContent available");
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void onFetchJsClient() {
        Logger.debug("ADAD_SDK_BANNER", "onFetchJsClient event received in banner");
        // An absent or empty stored client leaves the WebView blank, and the banner is then
        // neither shown nor rescheduled.
        String jsClient = AdadUtils.getJsClient(getContext());
        if (jsClient != null && !jsClient.isEmpty()) {
            htmlWebView.loadHtml(jsClient);
            // The listener drives the next step: the page finishing marks the client as loaded,
            // then either applies the stored ad or fetches one.
            htmlWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Logger.debug("ADAD_SDK_BANNER", "JsClient successfully loaded into banner");
                    jsClientLoaded = true;

                    // An ad was already fetched, apply it now
                    if (bannerAdModel != null) {
                        onFetchBannerAd(bannerAdModel);
                    }
                    // Must first fetch ad from adad
                    else {
                        // The request is created lazily on first use and then reused for every
                        // later fetch and action report.
                        if (requestEntity == null)
                            requestEntity = RequestEntity.createRequest(getContext(), Adad.getAppToken(), adContainerToken, adContainerType, isTestMode(), null);
                        presenter.fetchAd(requestEntity);
                    }
                }
            });
        } else {
            Logger.debug("ADAD_SDK_BANNER", "No jsClient available to load into banner, banner will be not show nor rescheduled, it's a bug, fix it");
        }
    }

    @Override
    @JavascriptInterface
    public void onJsClientAdLoaded() {
        // The page calls this through the bridge, off the UI thread; showAd posts the visibility
        // changes, then the impression action is reported using the current model.
        Logger.debug("ADAD_SDK_BANNER", "Banner onJsClientAdLoaded called, ad is loaded successfully in jsClient");
        showAd();
        visible = true;
        presenter.sendAction(requestEntity, bannerAdModel.getMediaContent().getImpressionAction());
        if (adListener != null)
            adListener.onLoaded();
    }

    @Override
    @JavascriptInterface
    public void onJsClientAdClicked(String extras) {
        Logger.debug("ADAD_SDK_BANNER", "Banner onJsClientAdClicked called");
        // The extras string from the page goes with the click report, then AdActionLauncher opens
        // the ad's target.
        presenter.sendActionWithData(requestEntity, bannerAdModel.getMediaContent().getClickAction(), extras);
        AdActionLauncher.openAdAction(getContext(), bannerAdModel.getTargetModel());
        if (adListener != null) {
            adListener.onActionOccurred(ActionType.CLICK.getCode());
        }
    }

    @Override
    @JavascriptInterface
    public void onJsClientAdClosed() {
        Logger.debug("ADAD_SDK_BANNER", "Banner onJsClientAdClosed called");
        presenter.sendSimpleAction(requestEntity, bannerAdModel.getMediaContent().getCloseAction());
        if (adListener != null) {
            adListener.onClosed();
        }
    }

    @Override
    @JavascriptInterface
    public void onJsClientAboutUsClicked(String url) {
        Logger.debug("ADAD_SDK_BANNER", "Banner onJsClientAboutUsClicked called");
        // The about link is opened through a target built with only a fallback URL set.
        AdActionLauncher.openAdAction(getContext(), new TargetModel.TargetModelBuilder().setFallbackUrl(url).build());
    }

    @Override
    @JavascriptInterface
    public void onJsClientRemoveAdsClicked() {
        Logger.debug("ADAD_SDK_BANNER", "Banner onJsClientRemoveAdsClicked called");
    }

    @Override
    @JavascriptInterface
    public void onJsClientReportAdClicked() {
        Logger.debug("ADAD_SDK_BANNER", "Banner onJsClientReportAdClicked called");
    }

    @Override
    @JavascriptInterface
    public boolean isUnitySdk() {
        Logger.debug("ADAD_SDK_BANNER", "Banner isUnitySdk called");
        // Always answers false for this view.
        return false;
    }

    @Override
    @JavascriptInterface
    public void log(String tag, String level, String message) {
        // Maps the page's level names to Logger calls; verbose, assert and any unknown level go to
        // debug, and a null level throws NullPointerException from the string switch.
        switch (level) {
            case "verbose":
                Logger.debug(tag, message);
                break;
            case "debug":
                Logger.debug(tag, message);
                break;
            case "info":
                Logger.info(tag, message);
                break;
            case "warn":
                Logger.warning(tag, message);
                break;
            case "error":
                Logger.error(tag, message);
                break;
            case "fatal":
                Logger.fatal(tag, message);
                break;
            case "assert":
                Logger.debug(tag, message);
                break;
            default:
                Logger.debug(tag, message);
        }
    }

    @Override
    @JavascriptInterface
    public void onJsClientError() {
        Logger.debug("ADAD_SDK_BANNER", "onJsClientError called, banner content failed to load in jsClient, banner will be hided");
        // A page error clears visible and hides the view; no new fetch is scheduled here.
        visible = false;
        hideAd();
    }

    /**
     * Only stores the model; nothing is shown until onFetchBannerAd or the page listener applies
     * it.
     */
    public void setBannerAdModel(MediaAdModel bannerAdModel) {
        this.bannerAdModel = bannerAdModel;
    }

    public void load() {
        // Loading goes on only when Adad reports initialized and BannerAdContainerList.addToken
        // returns true; otherwise it logs an error and does nothing.
        if (Adad.isInitialized()) {
            if (BannerAdContainerList.getInstance().addToken(adContainerToken)) {
                if (!loaded) {
                    Logger.debug("ADAD_SDK_BANNER", "Banner ad load method called");
                    // The job tag is built from jobTag plus adContainerId, so each banner's
                    // scheduled work is kept apart from other banners'.
                    presenter = new BannerAdPresenter(this,
                            new WorkManagerScheduler(),
                            new ItemMapper(new MediaMapper(), new ListMapper(new ContentMapper(), new ActionMapper())),
                            adContainerId, jobTag + adContainerId, "https://adserver.example/AdServer/v1.0/Impression/",
                            adContainerType);

                    // The WebView is built on the application context.
                    htmlWebView = new AdadWebView.Builder(getContext().getApplicationContext()).build();
                    htmlWebView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                            // Page console output is sent to Logger; returning true marks the
                            // message as handled.
                            Logger.debug("ADAD_SDK_BANNER", String.format(Locale.ENGLISH, "%sline %d: %s", "console", consoleMessage.lineNumber(), consoleMessage.message()));
                            return true;
                        }
                    });
                    // Registers this view as the page's bridge, which lets script call the
                    // @JavascriptInterface methods.
                    htmlWebView.addBridge(AdadBannerAd.this);

                    addView(htmlWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    // Local broadcasts whose action equals adContainerId are passed to the
                    // presenter.
                    broadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (presenter != null)
                                presenter.handleIntent(intent);
                        }
                    };

                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(adContainerId);
                    LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);

                    // Passes false, an unforced fetch, unlike the forced one in onFetchBannerAd
                    // after a version change.
                    presenter.fetchJsClient(false);
                    loaded = true;
                }
            } else {
                Logger.error("ADAD_SDK_BANNER", "You just can create banner with one ad container token, this ad container token is already in use: " + adContainerToken);
            }
        } else {
            Logger.error("ADAD_SDK_BANNER", "Can't load banner ad, because adad sdk is not initialized");
        }
    }

    public void show(Activity activity) {
        // Acts only after load and a matching hide, so gaining focus without an earlier hide
        // changes nothing.
        if (loaded && hided) {
            Logger.debug("ADAD_SDK_BANNER", "Banner show method called");
            visible = true;
            hided = false;
            // Without a model that has a positive refresh interval, only the flags change and the
            // view keeps its current visibility.
            if (bannerAdModel != null && bannerAdModel.getRefreshInterval() > 0) {
                // Example: hidden at 0 ms and shown again at 90000 ms, the gap of 90000 is at
                // least 60000, so the view stays hidden and a fetch runs now; shown at 20000 ms,
                // the old ad is shown and a fetch is scheduled after the refresh interval.
                if (System.currentTimeMillis() - lastShow >= showHideInterval) {
                    Logger.debug("ADAD_SDK_BANNER", "Banner show interval is reached, banner will be stay hidden and a new fetch ad task scheduled immediately");
                    hideAd();
                    presenter.fetchAd(requestEntity);
                } else {
                    Logger.debug("ADAD_SDK_BANNER", "Banner still can be visible, interval time is not reached. a new fetch ad task scheduled with interval");
                    showAd();
                    presenter.fetchAdWithDelay(requestEntity, getRefreshInterval(), TimeUnit.SECONDS);
                }
            }
        }
    }

    public void hide() {
        // Acts only after load and when not already hidden; the pending fetch is cancelled and the
        // time recorded only when refreshing is on.
        if (loaded && !hided) {
            Logger.debug("ADAD_SDK_BANNER", "Banner ad hide method called");
            if (bannerAdModel != null && bannerAdModel.getRefreshInterval() > 0) {
                lastShow = System.currentTimeMillis();
                Logger.debug("ADAD_SDK_BANNER", "Banner last show time is " + lastShow);
                Logger.debug("ADAD_SDK_BANNER", "Cancel fetchAd in Banner hide method");
                presenter.cancelFetch();
            }
            visible = false;
            hided = true;
        }
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void destroy() {
        // Only a banner that took the token in load gives it back.
        if (loaded)
            BannerAdContainerList.getInstance().removeToken(adContainerToken);
        adListener = null;
        if (broadcastReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        if (htmlWebView != null)
            htmlWebView.destroy();
        super.destroy();
        loaded = false;
        jsClientLoaded = false;
        Logger.debug("ADAD_SDK_BANNER", "Banner ad destroyed");
    }

    private void hideAd() {
        // Both views are set to GONE through post so the change runs on the UI thread even when a
        // bridge callback calls this; views already GONE are skipped.
        if (htmlWebView != null && (htmlWebView.getVisibility() == VISIBLE || htmlWebView.getVisibility() == INVISIBLE)) {
            post(() -> {
                Logger.debug("ADAD_SDK_BANNER", "make htmlWebView invisible");
                htmlWebView.setVisibility(GONE);
            });
        }
        if (getVisibility() == VISIBLE || getVisibility() == INVISIBLE) {
            post(() -> {
                Logger.debug("ADAD_SDK_BANNER", "make banner invisible");
                setVisibility(GONE);
            });
        }
    }

    private void showAd() {
        // Mirrors hideAd, posting VISIBLE only for views that are not already visible.
        if (htmlWebView != null && htmlWebView.getVisibility() != VISIBLE) {
            post(() -> {
                Logger.debug("ADAD_SDK_BANNER", "make htmlWebView visible");
                htmlWebView.setVisibility(VISIBLE);
            });
        }
        if (getVisibility() != VISIBLE) {
            post(() -> {
                Logger.debug("ADAD_SDK_BANNER", "make banner visible");
                setVisibility(VISIBLE);
            });
        }
    }

    /**
     * Each interval getter falls back to 60 seconds when there is no model or its value is zero or
     * negative.
     */
    protected int getRefreshInterval() {
        return bannerAdModel != null && bannerAdModel.getRefreshInterval() > 0 ? bannerAdModel.getRefreshInterval() : 60;
    }

    protected int getNoContentRefreshInterval() {
        return bannerAdModel != null && bannerAdModel.getNoContentRefreshInterval() > 0 ? bannerAdModel.getNoContentRefreshInterval() : 60;
    }

    protected int getErrorRefreshInterval() {
        return bannerAdModel != null && bannerAdModel.getErrorRefreshInterval() > 0 ? bannerAdModel.getErrorRefreshInterval() : 60;
    }
}
