package ir.talriza.androidsdk;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdWebView extends WebView {

    public AdWebView(Context context, AttributeSet attrs) {
        // the application context is used instead of the given one
        super(context.getApplicationContext(), attrs);
    }

    @Override
    public void destroy() {
        // reset runs before super.destroy because it calls WebView methods that are not usable
        // once the view is destroyed.
        reset();
        ViewUtils.detachFromParent(this);
        removeAllViews();
        super.destroy();
    }

    public void reset() {
        stopLoading();
        clearCache(true);
        clearHistory();

        // Below API 18 clearView blanks the page; from 18 on, loading about:blank does it instead.
        if (Build.VERSION.SDK_INT < 18) {
            clearView();
        } else {
            loadUrl("about:blank");
        }

        setVisibility(GONE);
    }
}
