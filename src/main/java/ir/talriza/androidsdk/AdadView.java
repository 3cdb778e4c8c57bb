/*
 * Base FrameLayout for ad views that holds the shared container state: a random container id,
 * token, type, listener and visibility flags.
 */
package ir.talriza.androidsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.UUID;

public abstract class AdadView extends FrameLayout {

    protected final String adContainerId;

    protected AdadAdListener adListener;
    protected AdContainerType adContainerType;
    protected String appToken;
    protected String adContainerToken;

    protected String jobTag;

    protected boolean ready = false;
    protected boolean visible = false;
    protected boolean testMode;

    public AdadView(Context context) {
        this(context, null);
    }

    public AdadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A fresh random UUID for each instance, so broadcast actions and work tags built from it
        // are unique to this view.
        adContainerId = UUID.randomUUID().toString();
        adContainerType = AdContainerType.BANNER;
        // Subclasses build work tags by appending adContainerId to this prefix.
        jobTag = "j_t_b_a";

        /*
        * make this view transparent
        * */
        setBackgroundColor(Color.TRANSPARENT);
        // Hidden through post, so it starts GONE after construction; subclasses make it visible
        // when an ad loads.
        post(() -> setVisibility(GONE));
    }

    public void destroy() {
        // Subclasses extend this and call super after releasing their own resources.
        removeAllViews();
    }

    public void setAdListener(AdadAdListener adListener) {
        this.adListener = adListener;
    }

    public String getAdContainerId() {
        return adContainerId;
    }

    public String getAdContainerToken() {
        return adContainerToken;
    }
}
