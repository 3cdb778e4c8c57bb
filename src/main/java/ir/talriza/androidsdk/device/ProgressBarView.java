package ir.talriza.androidsdk.device;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A thin bar under the video: the played part over a dark track, and a mark at the view position
 * (none when it is 0). A bar that avoids seeking takes the touches on it, so they don't reach the
 * player beneath.
 */
public class ProgressBarView extends View {

    private final boolean avoidSeeking;
    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final Paint markPaint = new Paint();
    private long duration;
    private long viewPosition;
    private long progress;

    public ProgressBarView(Context context, boolean avoidSeeking) {
        super(context);
        this.avoidSeeking = avoidSeeking;
        trackPaint.setColor(Color.DKGRAY);
        progressPaint.setColor(Color.YELLOW);
        markPaint.setColor(Color.WHITE);
    }

    public void setup(long duration, long viewPositionMs) {
        this.duration = duration;
        this.viewPosition = viewPositionMs;
        invalidate();
    }

    public void setProgress(long position) {
        this.progress = position;
        invalidate();
    }

    public void reset() {
        setup(0, 0);
        setProgress(0);
    }

    long getViewPosition() {
        return viewPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        if (duration > 0) {
            canvas.drawRect(0, 0, getWidth() * Math.min(progress, duration) / (float) duration, getHeight(), progressPaint);
            if (viewPosition > 0) {
                float x = getWidth() * Math.min(viewPosition, duration) / (float) duration;
                canvas.drawRect(x - getHeight() / 2f, 0, x + getHeight() / 2f, getHeight(), markPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return avoidSeeking || super.onTouchEvent(event);
    }
}
