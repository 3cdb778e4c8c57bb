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

        // Below Jelly Bean MR2 clearView blanks the page; from then on, loading about:blank does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            clearView();
        } else {
            loadUrl("about:blank");
        }

        setVisibility(GONE);
    }
}
