package ir.talriza.androidsdk.device;

import android.os.Handler;
import android.widget.VideoView;

/**
 * Moves the progress bar with the video's position on the given handler, and tells the listener
 * once when the bar's view position is reached.
 */
public class ProgressTracker implements Runnable {

    private static final long INTERVAL_MS = 200;

    private final Handler handler;
    private final ProgressBarView progressBar;
    private final VideoView videoView;
    private ViewPositionListener listener;
    private boolean viewPositionReached;

    public ProgressTracker(Handler handler, ProgressBarView progressBar, VideoView videoView,
                           ViewPositionListener listener) {
        this.handler = handler;
        this.progressBar = progressBar;
        this.videoView = videoView;
        this.listener = listener;
    }

    public void setListener(ViewPositionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the position and keeps following the video from there.
     */
    public void update(long position) {
        handler.removeCallbacks(this);
        track(position);
        handler.postDelayed(this, INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        track(videoView.getCurrentPosition());
        handler.postDelayed(this, INTERVAL_MS);
    }

    private void track(long position) {
        progressBar.setProgress(position);
        long viewPosition = progressBar.getViewPosition();
        if (!viewPositionReached && viewPosition > 0 && position >= viewPosition) {
            viewPositionReached = true;
            if (listener != null) {
                listener.onViewPositionReached();
            }
        }
    }
}
