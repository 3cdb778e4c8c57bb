/*
 * Builds and runs a full-screen video ad inside a RelativeLayout. When attached, it creates a
 * loading dialog, a hidden banner ad and the VideoView; depending on whether the model is
 * closable, skippable or rewarded, it adds close and pause buttons or a volume button, then points
 * the VideoView at the model's video path. MediaPlayer callbacks drive playback: onPrepared seeks
 * to the saved position, onSeekComplete rebuilds the progress bar and tracker and starts the
 * player, the tracker calls onViewPositionReached, and onCompletion frees the player and shows the
 * banner with a close button. Losing window focus stops a playing video and stores its position,
 * and regaining focus prepares it again. Load, show, action, error, close, start and complete
 * events go through a WorkVideoEventReporter, and the VideoView and saved position are static,
 * shared by every instance.
 */
package ir.talriza.androidsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.log.Logger;

import ir.talriza.androidsdk.device.DensityUtils;
import ir.talriza.androidsdk.device.ProgressBarView;
import ir.talriza.androidsdk.device.ProgressTracker;
import ir.talriza.androidsdk.device.ViewPositionListener;
import ir.talriza.androidsdk.model2.AdContent;
import ir.talriza.androidsdk.model2.MediaAdModel;
import ir.talriza.androidsdk.request.RequestEntity;

import java.util.Objects;

/**
 * VideoPlayerView is responsible for:
 * - handling video player internal lifecycle
 * - handling onWindowFocusChanged specially for full-screen video playback
 * - handling release of video resources
 * - handling reporting via listeners on state changes
 */
public class VideoPlayerView extends RelativeLayout
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, VideoPlayerListener, ViewPositionListener {


    /**
     * Ids come from AdadUtils.nextRequestId() per instance. createProgressBar anchors to
     * videoView.getId(), so the video view must be created first.
     */
    protected final int bannerViewId = AdadUtils.nextRequestId();
    protected final int videoViewId = AdadUtils.nextRequestId();
    protected final int closeButtonId = AdadUtils.nextRequestId();
    protected final int volumeButtonId = AdadUtils.nextRequestId();
    protected final int pauseButtonId = AdadUtils.nextRequestId();
    protected final int skipButtonId = AdadUtils.nextRequestId();
    /**
     * Set on natural completion and on skip. While true, regaining window focus does not prepare
     * the video again, and the banner's onClosed finishes the activity instead of resuming. Detach
     * resets it to false.
     */
    public boolean completed = false;
    /**
     * In this class it is set by markPlaying only in the skippable and rewarded branches of
     * onAttachedToWindow, and cleared by markPaused on completion or skip. It is read back only
     * through isPlaybackStarted.
     */
    private boolean playbackStarted = false;
    /**
     * Built in onAttachedToWindow, so every callback that reports an event must come after attach.
     */
    private VideoEventReporter reporter;
    /**
     * Not created here: it is the player that VideoView hands to onPrepared and onSeekComplete. It
     * stays null until the first prepare, and releaseVideoView releases and nulls it.
     */
    protected MediaPlayer mediaPlayer;
    /**
     * Static, so one VideoView is shared by every instance of this class; createVideoView replaces
     * it and releaseVideoView nulls it for all of them.
     */
    protected static VideoView videoView;
    private ProgressDialog loadingDialog;
    /**
     * The bar and its tracker are rebuilt after every seek and nulled together by
     * releaseProgressTracker.
     */
    private ProgressBarView progressBar;
    private ProgressTracker progressTracker;
    private AdadBannerAd bannerAd;
    private AdContent videoPlayerModel;
    private ImageButton closeButton;
    private ImageButton volumeButton;
    protected ImageButton pauseButton;
    protected ImageButton skipButton;
    /**
     * Kept across prepares because each prepare hands over a new player at normal volume;
     * onSeekComplete mutes that player again when this is set.
     */
    private boolean muted;
    /**
     * True while the user has paused a closable video. The delayed start in onSeekComplete skips
     * playback while it is set, so a paused video stays paused after focus returns.
     */
    protected boolean paused;
    /**
     * Guards the start broadcast and start tracking URL in onSeekComplete, which runs after every
     * prepare, so they are reported once per instance.
     */
    private boolean impressionReported = false;
    private boolean viewPositionReported = false;
    /**
     * Static playback position in milliseconds, shared by every instance. It is stored on focus
     * loss and on pause, read by the seek in onPrepared, and reset to 0 on completion, skip and
     * detach. Example: pausing at 12,400 ms and then regaining focus reopens the video and seeks
     * to 12,400 ms.
     */
    private static int savedPosition = 0;

    /**
     * Instantiates a new Video player view.
     *
     * @param context the context
     */
    public VideoPlayerView(@NonNull Context context) {
        super(context);
    }

    /**
     * Called by previous context to set video player model
     * which contains information needed to prepare video player internally.
     *
     * @param videoPlayerModel the video player model.
     */
    public void setVideoPlayerModel(AdContent videoPlayerModel) {
        // Must be called before the view is attached, because onAttachedToWindow reads the model
        // at once for the ad type, the banner content and the video path.
        this.videoPlayerModel = videoPlayerModel;
    }

    /**
     * Internal lifecycle method.
     * <p>
     * Called for initialization:
     * - Views initialization
     * - Will call show method for video playback
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The reporter gets this view as listener, a WorkManager scheduler for tracking URLs and a
        // local broadcast sender for events.
        this.reporter = new WorkVideoEventReporter(this, new WorkManagerScheduler(),
                new LocalBroadcastSender(LocalBroadcastManager.getInstance(getContext())));
        // findContentView returns null unless the context is an Activity, so requireNonNull makes
        // attach fail for any other context. The content behind the video is painted black.
        Objects.requireNonNull(ViewUtils.findContentView(getContext()))
                .setBackgroundColor(getContext().getResources().getColor(android.R.color.black));
        createLoadingDialog(getContext());
        // The dialog is not cancelable and stays up until onPrepared dismisses it.
        loadingDialog.show();
        // The banner is added before the video view, so the video draws above it until
        // showBannerAd brings the banner to the front.
        createBannerAd(getContext());
        createVideoView(getContext());

        // The type checks run in this order, so a model flagged closable is treated as closable
        // even if other flags are set. Closable ads get close and pause buttons at once. Skippable
        // and rewarded ads get a volume button and are marked playing; their skip or close button
        // is added later by onViewPositionReached or onCompletion.
        if (videoPlayerModel.isClosable()) {
            createCloseButton(getContext());
            createPauseButton(getContext());
        } else if (videoPlayerModel.isSkippable()) {
            createVolumeButton(getContext());
            markPlaying();
        } else if (videoPlayerModel.isRewarded()) {
            createVolumeButton(getContext());
            markPlaying();
        } else {
            // A model with none of the three flags stops attach here, before the video is
            // prepared.
            throw new AdadException("Wrong video type, can't create video player");
        }

        // Preparation is asynchronous; playback begins only after onPrepared and then
        // onSeekComplete.
        prepareVideo();

    }

    /**
     * Internal life cycle function
     * <p>
     * Called when the window focus changes:
     * - on focus, enters full screen and prepares video if playback hasn't completed
     * - on focus loss, saves the playback position and stops playback
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            ViewUtils.enterFullscreen(getActivity());
            // The completed check also keeps prepareVideo away from the video view that completion
            // or skip has already released and nulled.
            if (!completed) {
                prepareVideo();
            }
        } else {
            // Only a playing video is saved and stopped; a video paused with the pause button
            // keeps the position stored by that click.
            if (videoView != null && videoView.isPlaying()) {
                // stopProgressTracking dereferences the tracker, so it must run before
                // releaseProgressTracker nulls it.
                stopProgressTracking();
                savedPosition = videoView.getCurrentPosition();
                // stopPlayback drops the current player, so regaining focus has to prepare the
                // video again from savedPosition.
                videoView.stopPlayback();
                releaseProgressTracker();
            }
        }
    }

    /**
     * Internal lifecycle method.
     * <p>
     * Called on destruction:
     * - Will dismiss loading dialog and progressBar tracker.
     * - Will destroy and release views.
     * - Will release internal media player.
     */
    @Override
    protected void onDetachedFromWindow() {

        // Cleanup runs before super.onDetachedFromWindow. The remove methods only hide their
        // buttons and drop the fields; the views stay children of this layout.
        dismissLoadingDialog();
        releaseProgressTracker();
        removeCloseButton();
        removeVolumeButton();
        releaseVideoView();
        destroyBannerAd();
        completed = false;
        // savedPosition is static and would otherwise carry into the next player instance.
        savedPosition = 0;

        // Per-type cleanup mirrors onAttachedToWindow: closable ads remove the pause button,
        // skippable ads the skip button, rewarded ads nothing extra, and an unknown type throws.
        if (videoPlayerModel.isClosable()) {
            removePauseButton();
        } else if (videoPlayerModel.isSkippable()) {
            removeSkipButton();
        } else if (!videoPlayerModel.isRewarded()) {
            throw new AdadException("Wrong video type, can't destroy video player");
        }

        super.onDetachedFromWindow();
    }

    /**
     * Convenience method to know if video playback has started.
     *
     * @return flag.
     */
    public boolean isPlaybackStarted() {
        return playbackStarted;
    }

    /**
     * Prepares video player view:
     * - Sets media player event listeners
     * - Sets video player view video link
     * - Might be called more than once
     */
    protected void prepareVideo() {
        // Listeners are set before setVideoPath so the callbacks for the new source reach this
        // view. The seek listener is added later in onPrepared because it belongs to the
        // MediaPlayer, not the VideoView.
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // setVideoPath opens the source and prepares it asynchronously, ending in onPrepared or
        // onError.
        videoView.setVideoPath(videoPlayerModel.getVideoPath());
    }

    /**
     * Starts internal progressBar tracker thread.
     */
    protected void startProgressTracking() {

        // Needs progressBar from createProgressBar; onSeekComplete builds it just before calling
        // this.
        if (videoView != null) {
            // The tracker posts to the main looper and reports to this view as
            // ViewPositionListener, which is what calls onViewPositionReached.
            progressTracker
                    = new ProgressTracker(new Handler(Looper.getMainLooper()), progressBar, videoView, this);
            // Closable and skippable ads pass the model's view position converted from seconds to
            // milliseconds, so 5 becomes 5,000; rewarded ads pass 0.
            if (videoPlayerModel.isClosable() || videoPlayerModel.isSkippable()) {
                progressBar.setup(videoView.getDuration(),
                        videoPlayerModel.getAd().getVideo().getViewPosition() * 1000);
            } else {
                progressBar.setup(videoView.getDuration(), 0);
            }
            // The bar starts at the player's current position rather than at zero.
            progressBar.setProgress(videoView.getCurrentPosition());
        } else {
            throw new AdadException("videoView must not be null");
        }
    }

    /**
     * Creates skip button:
     * - Will be called for skippable ads when the skip position is reached
     *
     * @param context the context
     */
    protected void createSkipButton(@NonNull Context context) {
        // Created once the skip position is reached. Clicking it ends the video early as if it had
        // completed, without reporting a completion.
        skipButton = new ImageButton(context);
        skipButton.setId(skipButtonId);
        skipButton.setBackgroundColor(Color.LTGRAY);
        skipButton.getBackground().setAlpha(85);
        skipButton.setImageResource(R.drawable.ic_adad_skip_next_24px);
        skipButton.setOnClickListener(v -> {
            // The close button and banner take the video's place. completed is set before
            // releaseVideoView nulls the static video view, so a later focus gain does not try to
            // prepare it.
            createCloseButton(context);
            showBannerAd();
            savedPosition = 0;
            completed = true;
            markPaused();
            releaseVideoView();
            removeVolumeButton();
            releaseProgressTracker();
            removeSkipButton();
        });
        skipButton.setOnLongClickListener(null);
        skipButton.setVisibility(VISIBLE);

        // A 30 dp square pinned to the top right; its margins and padding are raw pixels, not dp.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AdadUtils.dpToPx(context, 30), AdadUtils.dpToPx(context, 30));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.setMargins(10, 10, 10, 10);

        skipButton.setPadding(10, 10, 10, 10);

        addView(skipButton, lp);
        skipButton.bringToFront();
    }

    /**
     * Creates volume button to mute or unmute sound on user request:
     * - Will be called for skippable and rewarded ads
     *
     * @param context the context
     */
    protected void createVolumeButton(@NonNull Context context) {
        // In this class only skippable and rewarded ads get this button.
        volumeButton = new ImageButton(context);
        volumeButton.setId(volumeButtonId);
        volumeButton.setBackgroundColor(Color.LTGRAY);
        volumeButton.getBackground().setAlpha(85);
        volumeButton.setImageResource(R.drawable.ic_adad_volume_up_24px);
        volumeButton.setOnClickListener((view) -> {
            // Each click toggles the current player's volume between 0 and 1 and records the state
            // in muted, which onSeekComplete reapplies to a newly prepared player.
            if (!muted) {
                volumeButton.setImageResource(R.drawable.ic_adad_volume_off_24px);
                mediaPlayer.setVolume(0, 0);
                muted = true;
                Logger.debug("SAMPLE_SDK", "Video muted");
            } else {
                volumeButton.setImageResource(R.drawable.ic_adad_volume_up_24px);
                mediaPlayer.setVolume(1, 1);
                muted = false;
                Logger.debug("SAMPLE_SDK", "Video unmuted");
            }
        });
        volumeButton.setOnLongClickListener(null);
        volumeButton.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AdadUtils.dpToPx(context, 30), AdadUtils.dpToPx(context, 30));
        // Pinned to the top left, with the same 30 dp size and pixel margins as the other buttons.
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.setMargins(10, 10, 10, 10);

        volumeButton.setPadding(10, 10, 10, 10);

        addView(volumeButton, lp);
        volumeButton.bringToFront();
    }

    /**
     * Creates close button for user ad request:
     * - Will be called for closable ads
     * - Will be called for skippable and rewarded videos after video playback ends
     *
     * @param context the context
     */
    protected void createCloseButton(@NonNull Context context) {
        // Closable ads get this button at attach. Skippable and rewarded ads get it after
        // completion, and skippable ones also after a skip.
        closeButton = new ImageButton(context);
        closeButton.setId(closeButtonId);
        closeButton.setBackgroundColor(Color.LTGRAY);
        closeButton.getBackground().setAlpha(85);
        closeButton.setImageResource(R.drawable.ic_adad_clear_24px);
        closeButton.setOnClickListener(v -> {
            Logger.debug("SAMPLE_SDK", "VIDEO_PLAYER - Closed");
            // A close click sends the close broadcast, schedules the close tracking URL with a
            // request built from the model's tokens and test mode, then finishes the host
            // activity.
            reporter.onClose(videoPlayerModel.getBroadcastAction());
            reporter.trackClose(videoPlayerModel.getAd().getVideo().getCloseUrl(),
                    RequestEntity.createRequest(getContext(), videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerToken(), videoPlayerModel.getAdContainerType(), videoPlayerModel.isTestMode(), null));
            getActivity().finish();
        });
        closeButton.setOnLongClickListener(null);
        closeButton.setVisibility(VISIBLE);

        // No alignment rule is added, so RelativeLayout places the button at the top left.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AdadUtils.dpToPx(context, 30), AdadUtils.dpToPx(context, 30));
        lp.setMargins(10, 10, 10, 10);

        closeButton.setPadding(10, 10, 10, 10);

        addView(closeButton, lp);
        closeButton.bringToFront();
    }

    /**
     * Creates pause button to resume or pause playback of video
     *
     * @param context the context
     */
    protected void createPauseButton(@NonNull Context context) {
        pauseButton = new ImageButton(context);
        pauseButton.setId(pauseButtonId);
        pauseButton.setBackgroundColor(Color.LTGRAY);
        pauseButton.getBackground().setAlpha(85);
        pauseButton.setImageResource(R.drawable.ic_adad_pause_24px);
        pauseButton.setOnClickListener((view) -> {
            // Both branches do nothing before the first onPrepared, while mediaPlayer is null, and
            // when the player's state already matches the one requested.
            if (!paused) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pauseButton.setImageResource(R.drawable.ic_adad_play_arrow_24px);
                        mediaPlayer.pause();
                        paused = true;
                        Logger.debug("SAMPLE_SDK", "Video resumed");
                        // Pausing shows the banner above the video and stores the position, so a
                        // focus loss while paused resumes from here.
                        showBannerAd();
                        savedPosition = mediaPlayer.getCurrentPosition();
                    }
                }
            } else {
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        pauseButton.setImageResource(R.drawable.ic_adad_pause_24px);
                        mediaPlayer.start();
                        paused = false;
                        Logger.debug("SAMPLE_SDK", "Video paused");
                        // Resuming hides the banner again.
                        if (bannerAd != null) {
                            bannerAd.setVisibility(GONE);
                        }
                    }
                }
            }
        });
        pauseButton.setOnLongClickListener(null);
        pauseButton.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AdadUtils.dpToPx(context, 30), AdadUtils.dpToPx(context, 30));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.setMargins(10, 10, 10, 10);

        pauseButton.setPadding(10, 10, 10, 10);

        addView(pauseButton, lp);
        pauseButton.bringToFront();
    }

    /**
     * Creates internal video view.
     *
     * @param context the context
     */
    protected void createVideoView(Context context) {
        // Built with the application context and sized to fill this layout. Assigning the static
        // field replaces the video view for every instance.
        videoView = new VideoView(context.getApplicationContext());
        videoView.setId(videoViewId);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(CENTER_VERTICAL);
        videoView.setLayoutParams(lp);
        videoView.setVisibility(VISIBLE);
        addView(videoView);
    }

    /**
     * Creates internal banner ad view.
     *
     * @param context the context
     */
    protected void createBannerAd(Context context) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_HORIZONTAL, TRUE);
        lp.addRule(CENTER_IN_PARENT);

        // The banner takes the Activity context, so getActivity throws here for any other context.
        bannerAd = new AdadBannerAd(getActivity(), null, 0);
        bannerAd.setAdContainerType(AdContainerType.BANNER);
        bannerAd.setAdContainerToken(videoPlayerModel.getAdContainerToken());
        // The banner model reuses the video ad's banner content, ad id and target model, typed as
        // a banner.
        MediaAdModel mediaAdModel = new MediaAdModel.MediaAdModelBuilder()
                .setMediaContent(videoPlayerModel.getAd().getBanner())
                .setAdId(videoPlayerModel.getAd().getAdId())
                .setRefreshInterval(-1)
                .setAdType(AdType.BANNER)
                .setTargetModel(videoPlayerModel.getAd().getTargetModel())
                .build();
        bannerAd.setTestMode(videoPlayerModel.isTestMode());
        bannerAd.setBannerAdModel(mediaAdModel);
        bannerAd.setLayoutParams(lp);
        bannerAd.setTestMode(videoPlayerModel.isTestMode());
        // Starts hidden; showBannerAd makes it visible on pause, on skip or on completion.
        bannerAd.setVisibility(GONE);
        bannerAd.setAdListener(new AdadAdListener() {
            @Override
            public void onLoaded() {
                // Hidden again on the UI thread after loading so it stays out of sight until
                // showBannerAd. The banner's load is what raises the load event for this video.
                VideoPlayerView.this.post(() -> bannerAd.setVisibility(GONE));
                Logger.debug("SAMPLE_SDK", "VIDEO_PLAYER - video loaded");
                reporter.onLoad(videoPlayerModel.getBroadcastAction());
            }

            @Override
            public void onShowed() {
                Logger.debug("SAMPLE_SDK", "VIDEO_PLAYER - video showed");
                reporter.onShow(videoPlayerModel.getBroadcastAction());
            }

            @Override
            public void onActionOccurred(int actionType) {
                Logger.debug("SAMPLE_SDK", "VIDEO_PLAYER - video action occurred with code: " + actionType);
                reporter.onAction(actionType, videoPlayerModel.getBroadcastAction());
                // A banner action reports the action type and finishes the host activity.
                getActivity().finish();
            }

            @Override
            public void onError(int error, @Nullable String message) {
                String msg = message != null ? message : "";
                Logger.debug("SAMPLE_SDK", "VIDEO_PLAYER - error occurred with code: " + error + " and message: " + msg);
                reporter.onErrorWithMessage(error, message, videoPlayerModel.getBroadcastAction());
            }

            @Override
            public void onClosed() {
                // For a closable video still in progress, closing the banner resumes playback
                // after a pause: the banner is hidden, the player started and the pause button
                // reset. Every other case finishes the activity, and an unknown type throws before
                // the close event is sent.
                if (videoPlayerModel.isClosable()) {
                    if (!completed) {
                        bannerAd.post(() -> {
                            bannerAd.setVisibility(GONE);
                            mediaPlayer.start();
                            paused = false;
                            pauseButton.setImageResource(R.drawable.ic_adad_pause_24px);
                        });
                    } else {
                        getActivity().finish();
                    }
                } else if (videoPlayerModel.isSkippable()) {
                    getActivity().finish();
                } else if (videoPlayerModel.isRewarded()) {
                    getActivity().finish();
                } else {
                    throw new AdadException("Wrong video type, can't handle banner onClose in video player");
                }

                Logger.debug("SAMPLE_SDK", "VIDEO_PLAYER - Closed");
                // The close event is sent in every handled case, including a closable video that
                // resumes.
                reporter.onClose(videoPlayerModel.getBroadcastAction());
            }
        });
        bannerAd.setId(bannerViewId);
        this.addView(bannerAd);
    }

    /**
     * Convenience method to destroy banner ad view.
     */
    protected void destroyBannerAd() {
        // Does nothing once the banner has been destroyed and nulled, so repeated calls have no
        // effect.
        if (bannerAd != null) {
            bannerAd.setVisibility(GONE);
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * Convenience method for dismissing loading dialog.
     */
    protected void dismissLoadingDialog() {
        // Nulls the field, so repeated calls do nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Convenience method for releasing progress tracker resources.
     */
    protected void releaseProgressTracker() {
        // Both fields are nulled at the end even if only one existed; stopProgressTracking and
        // updateProgress then need a new tracker from startProgressTracking.
        if (progressBar != null) {
            progressBar.reset();
            progressBar.setVisibility(GONE);
        }
        if (progressTracker != null) {
            progressTracker.stop();
            progressTracker.setListener(null);
        }

        progressBar = null;
        progressTracker = null;
    }

    /**
     * Convenience method for releasing mute button.
     */
    protected void removeVolumeButton() {
        if (volumeButton != null) {
            volumeButton.setVisibility(GONE);
            volumeButton = null;
            // Clearing muted means a later prepare is not muted again by onSeekComplete.
            muted = false;
        }
    }

    /**
     * Convenience method for releasing close button.
     */
    protected void removeCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(GONE);
            closeButton = null;
        }
    }

    /**
     * Convenience method for releasing pause button.
     */
    protected void removePauseButton() {
        if (pauseButton != null) {
            pauseButton.setVisibility(GONE);
            pauseButton = null;
            // paused is cleared with the button, so the next attach starts in the playing state.
            paused = false;
        }
    }

    /**
     * Convenience method for releasing skip button.
     */
    protected void removeSkipButton() {
        if (skipButton != null) {
            skipButton.setVisibility(GONE);
            skipButton = null;
        }
    }

    /**
     * Convenience method for releasing video playback resources.
     */
    protected void releaseVideoView() {
        // Stops the video view only while it is playing, then releases the player it handed out,
        // if any.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoView.setVisibility(GONE);
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        // Nulling the static field affects every instance; prepareVideo and startProgressTracking
        // cannot run again until createVideoView builds a new view.
        videoView = null;
    }

    /**
     * Convenience method for updating the progress tracker.
     *
     * @param position the video position
     */
    protected void updateProgress(long position) {
        // Requires a live tracker; after releaseProgressTracker this needs startProgressTracking
        // first.
        progressTracker.update(position);
    }

    /**
     * Convenience method for stopping progressBar tracker.
     */
    protected void stopProgressTracking() {
        // Requires a live tracker, so callers stop it before releasing it.
        progressTracker.stop();
    }

    /**
     * Convenience method for creating loading dialog.
     *
     * @param context the context
     */
    protected void createLoadingDialog(@NonNull Context context) {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setTitle("Sample Video Ad");
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
    }

    /**
     * Convenience method for creating progressBar bar for video player.
     *
     * @param context the context
     */
    protected void createProgressBar(@NonNull Context context) {

        // Skippable ads build the bar with avoidSeeking set; the other types pass false.
        boolean avoidSeeking = videoPlayerModel.isSkippable();
        progressBar = new ProgressBarView(context, avoidSeeking);

        // A 4 dp strip across the full width, held at the bottom of both the video view and the
        // layout.
        int height = DensityUtils.dpToPx(4.0f, context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.addRule(ALIGN_BOTTOM, videoView.getId());
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        progressBar.setLayoutParams(lp);
        addView(progressBar);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Convenience method for setting playback started flag.
     */
    protected void markPlaying() {
        playbackStarted = true;
    }

    /**
     * Convenience method for clearing playback started flag.
     */
    protected void markPaused() {
        playbackStarted = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.debug("SAMPLE_SDK", "VIDEO_PLAYER - video player will be closed because of an error that occurred " +
                "in media playback with code: " + what + " and extra: " + extra);
        // The playback error is broadcast and the activity finished. Returning true marks the
        // error as handled, so MediaPlayer does not go on to call onCompletion.
        reporter.onPlaybackError(what, videoPlayerModel.getBroadcastAction());
        getActivity().finish();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Keeps the prepared player for the volume and pause buttons, which act on it directly.
        this.mediaPlayer = mediaPlayer;

        loadingDialog.dismiss();
        videoView.setVisibility(VISIBLE);
        mediaPlayer.setOnSeekCompleteListener(this);
        // Playback does not start here. The seek to savedPosition, which is 0 for a fresh video,
        // must complete first, and onSeekComplete then starts the player.
        mediaPlayer.seekTo(savedPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Resetting savedPosition and setting completed keep a later focus gain from reopening the
        // video.
        savedPosition = 0;
        completed = true;
        markPaused();
        reporter.onComplete(videoPlayerModel.getBroadcastAction());
        // The complete broadcast is followed by the complete tracking URL, sent with a request
        // built like the others.
        reporter.trackComplete(videoPlayerModel.getAd().getVideo().getCompleteUrl(),
                RequestEntity.createRequest(getContext(), videoPlayerModel.getAppToken(),
                        videoPlayerModel.getAdContainerToken(), videoPlayerModel.getAdContainerType(), videoPlayerModel.isTestMode(), null));
        // The tracker is released before the video view, so its updates stop before the player is
        // freed; the banner then covers the screen.
        releaseProgressTracker();
        releaseVideoView();
        showBannerAd();

        // Closable ads already have a close button, so only the pause button goes. Skippable and
        // rewarded ads swap their playback buttons for a new close button.
        if (videoPlayerModel.isClosable()) {
            removePauseButton();
        } else if (videoPlayerModel.isSkippable()) {
            removeSkipButton();
            removeVolumeButton();
            createCloseButton(getContext());
        } else if (videoPlayerModel.isRewarded()) {
            removeVolumeButton();
            createCloseButton(getContext());
        } else {
            throw new AdadException("Wrong video type, can't handle onCompletion");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Runs after every prepare, since onPrepared always seeks.
        this.mediaPlayer = mediaPlayer;

        // Runs 200 ms later on the video view's handler. The bar is built again because focus loss
        // released the previous one; a bar and tracker still there from an earlier seek are
        // removed first.
        videoView.getHandler().postDelayed(() -> {
            // removeView uses the old progressBar before releaseProgressTracker nulls it. A fresh
            // bar and tracker are then built against the current video's duration.
            removeView(progressBar);
            releaseProgressTracker();
            createProgressBar(getActivity());
            startProgressTracking();
            // Playback starts only when the banner is hidden and the user has not paused, so a
            // paused video with its banner showing stays paused after focus returns.
            if (bannerAd.getVisibility() == GONE && !paused) {
                mediaPlayer.start();
            }
            updateProgress(0);
            // The new player starts at normal volume, so a muted state is applied again.
            if (muted) {
                this.mediaPlayer.setVolume(0, 0);
            }
        }, 200);

        // This sits outside the delayed block, so the start broadcast and the start tracking URL
        // fire on the first seek, before playback begins; later seeks skip them.
        if (!impressionReported) {
            reporter.onStart(videoPlayerModel.getBroadcastAction());
            reporter.trackLoad(videoPlayerModel.getAd().getVideo().getStartUrl(),
                    RequestEntity.createRequest(getContext(), videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerToken(), videoPlayerModel.getAdContainerType(), videoPlayerModel.isTestMode(), null));
            impressionReported = true;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onViewPositionReached() {
        // Each seek builds a new tracker that reaches the position again; it is reported once.
        if (viewPositionReported)
            return;
        viewPositionReported = true;
        if (videoPlayerModel.isClosable()) {
            // Closable ads track the view URL once the view position is reached. The log shows the
            // position in whole seconds, so 12,400 ms gives 12.
            Logger.debug("SAMPLE_SDK", "VIDEO_PLAYER - view position has reached for closable video, current video position in seconds is: " + videoView.getCurrentPosition() / 1000);

            reporter.trackShow(videoPlayerModel.getAd().getVideo().getViewUrl(),
                    RequestEntity.createRequest(getContext(), videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerToken(), videoPlayerModel.getAdContainerType(), videoPlayerModel.isTestMode(), null));
        } else if (videoPlayerModel.isSkippable()) {
            Logger.debug("SAMPLE_SDK", "VIDEO_PLAYER - skip position has reached for skippable video");
            // Skippable ads get their skip button at this point and schedule the close tracking
            // URL.
            createSkipButton(getContext());
            reporter.trackClose(videoPlayerModel.getAd().getVideo().getCloseUrl(),
                    RequestEntity.createRequest(getContext(), videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerToken(), videoPlayerModel.getAdContainerType(), videoPlayerModel.isTestMode(), null));
        } else if (videoPlayerModel.isRewarded()) {
            // Rewarded ads only log here; startProgressTracking gives them a view position of 0.
            Logger.error("SAMPLE_SDK", "VIDEO_PLAYER - onViewPositionReached called for reward video, it's a bug, fix it");
        }
    }

    /**
     * Convenience function for accessing the activity reference.
     *
     * @return the activity
     */
    private Activity getActivity() {
        Context context = getContext();
        // The instanceof test also rejects null, so only an Activity context passes; any other
        // case throws AdadException.
        if (context != null && context instanceof Activity) {
            return (Activity) context;
        } else {
            throw new AdadException("Can't cast context to Activity");
        }
    }

    /**
     * Convenience function to show the banner ad on top of the other views.
     */
    private void showBannerAd() {
        if (bannerAd != null) {
            // bringToFront puts the banner above the video and above the buttons added before it.
            bannerAd.setVisibility(VISIBLE);
            bannerAd.bringToFront();
        }
    }

    /**
     * Called as video player view closes.
     */
    public void onVideoClosed() {
        // Sends the close broadcast for every type, but schedules the close tracking URL only for
        // closable ads.
        Logger.debug("SAMPLE_SDK", "VIDEO_PLAYER - Closed");
        reporter.onClose(videoPlayerModel.getBroadcastAction());
        if (videoPlayerModel.isClosable()) {
            reporter.trackClose(videoPlayerModel.getAd().getVideo().getCloseUrl(),
                    RequestEntity.createRequest(getContext(), videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerToken(), videoPlayerModel.getAdContainerType(), videoPlayerModel.isTestMode(), null));
        }
    }
}
