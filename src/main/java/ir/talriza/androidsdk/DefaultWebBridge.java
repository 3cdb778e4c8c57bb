/*
 * Empty WebBridge that AdadWebView.Builder supplies as its default.
 */
package ir.talriza.androidsdk;

public class DefaultWebBridge implements WebBridge {

}
