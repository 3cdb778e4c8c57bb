package ir.talriza.androidsdk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * ViewUtils generic functions for views.
 */
public class ViewUtils {

    /**
     * Convenience method for remove view from its parent.
     *
     * @param targetView the target view
     */
    public static void detachFromParent(View targetView) {
        // A null view, or one with no parent, is left untouched.
        if (targetView == null || targetView.getParent() == null) {
            return;
        }

        // A parent that is not a ViewGroup is ignored, and the view stays attached.
        if (targetView.getParent() instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) targetView.getParent();

            vg.removeView(targetView);
        }
    }

    /**
     * Convenience method for finding content view with window decor view.
     *
     * @param context the context
     * @return if context is activity then content view else null
     */
    @Nullable
    public static View findContentView(@Nullable Context context) {
        // Returns null for any non-Activity context, including wrappers around an Activity.
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        return decorView.findViewById(android.R.id.content);
    }

    /**
     * Convenience method for making activity enter full screen.
     *
     * @param activity the activity
     */
    @SuppressWarnings({"deprecation", "WeakerAccess"})
    public static void enterFullscreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = null;
        // The action bar exists only from Honeycomb on, so earlier versions skip hiding it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            actionBar = activity.getActionBar();
        if (actionBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            actionBar.hide();
        int systemUiVisibility;
        // The flag value depends on the API level. Below Jelly Bean it falls back to
        // hideNavigationBars and returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            systemUiVisibility = 5894;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            systemUiVisibility = 1798;
        } else {
            hideNavigationBars(activity);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Convenience method for hiding the navigation bar on devices without a menu or back key.
     *
     * @param activity the activity
     */
    @SuppressWarnings("deprecation")
    public static void hideNavigationBars(Activity activity) {
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Despite its name, this holds whether a permanent menu key exists.
            hasNavigationBar = ViewConfiguration.get(activity).hasPermanentMenuKey();
        }
        final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Navigation is hidden only when the device has neither a menu key nor a back key.
        if (!hasNavigationBar && !hasBackKey && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
