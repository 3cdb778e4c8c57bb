/*
 * Plays a video ad full-screen inside a Rich parent's layout and relays its lifecycle in both
 * directions. Commands arriving as maps are dispatched by processClientCommand either to the
 * user's VideoAdListener or to playback actions, while player callbacks report back as JavaScript
 * commands run on the parent. All state lives in static fields, so a second startVideoPlayback
 * replaces the references left by the first. startVideoPlayback must run before mute, skip, cancel
 * or getVideoState, because those use the view and audio manager it sets up. Finishing or
 * canceling restores the saved mute state, removes the view and clears the view and audio
 * references.
 */
package ir.talriza.client;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class Video {

    private static final String KEY_ORDER_TYPE = "sd20";

    private static final String KEY_VIDEO_FILENAME = "qw5";

    private static final String VALUE_VIDEO_AD_FAILED = "sd21";
    private static final String VALUE_VIDEO_AD_LOADED = "sd22";
    private static final String VALUE_VIDEO_REMOVE_REQUESTED = "sd23";
    private static final String VALUE_VIDEO_AD_PLAYED = "sd24";
    private static final String VALUE_VIDEO_AD_INVALIDATED = "sd25";
    private static final String VALUE_VIDEO_AD_OPENED = "sd26";
    private static final String VALUE_VIDEO_MUTE = "sd27";
    private static final String VALUE_VIDEO_UNMUTE = "sd28";
    private static final String VALUE_VIDEO_SKIP = "sd30";
    private static final String VALUE_VIDEO_AD_CANCELED = "sd29";

    private static final String KEY_VIDEO_DURATION = "sd44";
    private static final String KEY_VIDEO_POSITION = "sd45";

    /**
     * May be null; every listener call below is guarded by a null check.
     */
    private static VideoAdListener mUserListener;

    private static Rich mRichParent;

    private static VideoView mVideoView;

    private static AudioManager mAudioManager;

    /**
     * Mute state of the music stream as read at start, restored when playback finishes or is
     * canceled.
     */
    private static boolean mMutedOnStart;

    static void setListener(VideoAdListener listener) {
        mUserListener = listener;
    }

    /**
     * Matches the value under KEY_ORDER_TYPE against the known video commands and returns true
     * when one was handled, false for any other value; a map without that key throws
     * NullPointerException on toString.
     */
    static boolean processClientCommand(Map<String, Object> cmd) {
        switch (cmd.get(KEY_ORDER_TYPE).toString()) {
            case VALUE_VIDEO_AD_FAILED:
                if (mUserListener != null)
                    mUserListener.onAdFailedToLoad();
                break;
            case VALUE_VIDEO_AD_LOADED:
                if (mUserListener != null)
                    mUserListener.onAdLoaded();
                break;
            case VALUE_VIDEO_AD_INVALIDATED:
                if (mUserListener != null)
                    mUserListener.onVideoAdInvalidated();
                break;
            case VALUE_VIDEO_REMOVE_REQUESTED:
                if (mUserListener != null)
                    mUserListener.onRemoveAdsRequested();
                break;
            case VALUE_VIDEO_AD_OPENED:
                if (mUserListener != null)
                    mUserListener.onVideoAdOpened();
                break;
            // After notifying the listener, the ad screen is closed through the activity's
            // continueFinish.
            case VALUE_VIDEO_AD_PLAYED:
                if (mUserListener != null)
                    mUserListener.onVideoAdFinishedPlaying();
                closeVideo();
                break;
            case VALUE_VIDEO_MUTE:
                toggleMute(true);
                break;
            case VALUE_VIDEO_UNMUTE:
                toggleMute(false);
                break;
            case VALUE_VIDEO_SKIP:
                skipVideo();
                break;
            case VALUE_VIDEO_AD_CANCELED:
                videoCanceledByHomeButton();
                break;
            default:
                return false;
        }
        return true;
    }

    private static void initializePlayback(Rich parent) {
        mRichParent = parent;

        // Paint the background black & prepare for video playback
        mRichParent.getParentLayout().setBackgroundColor(Color.BLACK);

        // Remember the current mute state, then unmute the audio stream
        mAudioManager = (AudioManager) mRichParent.getParentActivity().getSystemService(Context.AUDIO_SERVICE);
        // isStreamMute is looked up by reflection, so any failure, such as NoSuchMethodException,
        // falls back to treating the stream as not muted.
        try {
            Method m = AudioManager.class.getMethod("isStreamMute", int.class);
            mMutedOnStart = (Boolean) m.invoke(mAudioManager, AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            mMutedOnStart = false;
        }

        // Unmutes the music stream so the ad is heard whatever the earlier state was; the saved
        // value lets the end of playback put it back.
        toggleMute(false);

        // Prepare VideoView
        mVideoView = new VideoView(mRichParent.getParentActivity());
        mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) mVideoView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        mRichParent.getParentLayout().addView(mVideoView);

        // Set prepared & finish callbacks inline
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoPrepared();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoFinished();
            }
        });
    }

    private static void toggleMute(boolean mute) {
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    private static void skipVideo() {
        if (mUserListener != null)
            mUserListener.onVideoSkipped();

        // The position in milliseconds is captured before playback stops and then sent on; for
        // example, 4200 ms produces VideoAd.sendSkippedTime(4200). This method neither removes the
        // view nor restores the mute state.
        int currentPosition = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
        Log.i("Adad", "Video skipped at " + currentPosition + " ms");

        // Send skipped time information to JS
        mRichParent.runJavaScriptCommand("VideoAd.sendSkippedTime(" + currentPosition + ")");
    }

    public static void closeVideo() {
        AdadActivity.getInstance().continueFinish();
    }

    static void startVideoPlayback(Rich parent, Map<String, Object> params) {

        initializePlayback(parent);

        // Resolve the video filename inside the AdadScript cacheDir
        String fileName = params.get(KEY_VIDEO_FILENAME).toString();
        // Joins the cache directory and the given name with a slash, so "ad.mp4" becomes
        // "<cacheDir>/ad.mp4".
        fileName = AdadScript.getInstance().getApplicationContext().getCacheDir() + "/" + fileName;

        // Set video view src
        mVideoView.setVideoPath(fileName);
        // VideoView accepts start before the file is prepared, and playback begins once
        // preparation completes, which also fires videoPrepared.
        mVideoView.start();
    }

    private static void videoPrepared() {
        // Tell the JS that playback has started
        mRichParent.runJavaScriptCommand("VideoAd.playbackStarted()");
    }

    /**
     * Teardown stops the player, restores the saved mute state, clears the black background and
     * removes the view before dropping references; mRichParent is kept so the final JavaScript
     * call still has a target.
     */
    private static void videoFinished() {
        // Video finished successfully (play sequence completed)
        mVideoView.stopPlayback();
        toggleMute(mMutedOnStart);
        mRichParent.getParentLayout().setBackgroundColor(Color.TRANSPARENT);
        mRichParent.getParentLayout().removeView(mVideoView);
        mVideoView = null;
        mAudioManager = null;
        mRichParent.runJavaScriptCommand("VideoAd.playbackCompleted()");
    }

    /**
     * Same teardown as videoFinished, but nothing is reported to the JavaScript side.
     */
    private static void videoCanceledByHomeButton() {
        // Video not finished
        mVideoView.stopPlayback();
        toggleMute(mMutedOnStart);
        mRichParent.getParentLayout().setBackgroundColor(Color.TRANSPARENT);
        mRichParent.getParentLayout().removeView(mVideoView);
        mVideoView = null;
        mAudioManager = null;
    }

    /**
     * Duration and current position, both in milliseconds, go under their two keys; on
     * JSONException the error is logged and whatever was already put is returned.
     */
    public static String getVideoState() {
        // Create & return video state JSON
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_VIDEO_DURATION, mVideoView.getDuration());
            result.put(KEY_VIDEO_POSITION, mVideoView.getCurrentPosition());
        } catch (JSONException e) {
            AdadLog.e(e.toString());
        }
        return result.toString();
    }
}
