/*
 * Methods that a WebView's JavaScript can call once this object is registered as a JavaScript
 * interface. They report ad lifecycle events, clicks, errors and log lines back to Java, and each
 * carries the annotation the platform requires for exposure.
 */
package ir.talriza.androidsdk;

import android.webkit.JavascriptInterface;

public interface JsAdCallbacks {

    @JavascriptInterface
    void onJsClientAdLoaded();

    @JavascriptInterface
    void onJsClientAdClicked(String extras);

    @JavascriptInterface
    void onJsClientAdClosed();

    @JavascriptInterface
    void onJsClientAboutUsClicked(String url);

    @JavascriptInterface
    void onJsClientRemoveAdsClicked();

    @JavascriptInterface
    void onJsClientReportAdClicked();

    @JavascriptInterface
    void onJsClientError();

    @JavascriptInterface
    boolean isUnitySdk();

    /**
     * Lets script code write to the native log, passing tag, level and message as strings.
     */
    @JavascriptInterface
    void log(String tag, String level, String message);
}
