/*
 * Builds a WebView for ad markup with JavaScript and DOM storage on, caching off, a transparent
 * background and no scrolling or long presses, and it starts invisible. Callers attach a
 * JavaScript object with addBridge and load markup with loadHtml. destroy removes that same
 * interface name before the view is torn down.
 */
package ir.talriza.androidsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class AdadWebView extends AdWebView {

    private final WebBridge bridge;
    private final String baseUrl;


    public AdadWebView(Context context, AttributeSet attributeSet, WebBridge bridge, String baseUrl) {
        super(context, attributeSet);
        this.bridge = bridge;
        this.baseUrl = baseUrl;
        // Scroll bars and zoom are switched off first; the settings calls after it only touch
        // script, storage and cache.
        configureWebView();
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE set, loads never read from the cache.
        getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        setBackgroundColor(Color.TRANSPARENT);
        clearCache(true);
        clearHistory();
        // Nothing in this class makes the view visible again.
        setVisibility(INVISIBLE);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        setOnLongClickListener(v -> true);
        setLongClickable(false);
        setHapticFeedbackEnabled(false);
        setOnTouchListener(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setWebContentsDebuggingEnabled(false);
    }

    private void configureWebView() {
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        getSettings().setSupportZoom(false);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Returning false without calling super means no over-scroll is ever applied.
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Do nothing
    }

    @Override
    public void computeScroll() {
        // Do nothing
    }

    @SuppressLint("AddJavascriptInterface")
    public void addBridge(JsAdCallbacks adadNativeCallbacks) {
        // The name "adad_sdk" must match the one removed in destroy.
        addJavascriptInterface(adadNativeCallbacks, "adad_sdk");
    }

    public void loadHtml(String html) {
        loadData(html, "text/html", "utf-8");
    }

    @Override
    public void destroy() {
        removeJavascriptInterface("adad_sdk");
        super.destroy();
    }

    public static class Builder {

        private final Context context;

        private WebBridge bridge;
        private String baseUrl;

        public Builder(Context context) {
            this.context = context;
            this.bridge = new DefaultWebBridge();
            this.baseUrl = "https://ads.example/ad-client/js/";
        }

        public AdadWebView build() {
            return new AdadWebView(context, null, bridge, baseUrl);
        }
    }

}
