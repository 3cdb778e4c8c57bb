/*
 * Full-screen activity that shows an ad chosen by the container type passed in its intent:
 * fullscreen banners go to a FullscreenBannerHandler, and the three video types build a layout
 * around a VideoPlayerView fed from the intent's parcelable content. Back presses are routed to
 * whichever of the two was created.
 */
package ir.talriza.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.log.Logger;

import ir.talriza.androidsdk.model2.AdContent;

public class AdadActivity extends Activity {

    private VideoPlayerView videoView;
    private FullscreenBannerHandler bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startIntent = getIntent();
        // The intent must carry the container type under this key; any other type leaves the
        // activity with no content.
        final AdContainerType containerType = (AdContainerType) 
        startIntent.getSerializableExtra("i_a_a_t");
        
        if(containerType.equals(AdContainerType.FULLSCREEN_BANNER)){
            bannerView = new FullscreenBannerHandler(this);
            bannerView.handleFullscreenBannerAd(startIntent);
        }else if(containerType.equals(AdContainerType.VIDEO_FULL) ||
                containerType.equals(AdContainerType.VIDEO_CLOSABLE) ||
                containerType.equals(AdContainerType.VIDEO)){
            handleVideo(startIntent);
        }
    }
    
    private void handleVideo(Intent intent) {
        // Must run before setContentView below, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        AdContent videoPlayerModel = intent
                .getParcelableExtra("i_v_p_m");

        final RelativeLayout rlMain = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlMain.setLayoutParams(mainLayoutParams);
        rlMain.setId(AdadUtils.nextRequestId());

        // Created here only for video ads, so a non-null videoView marks the video path in
        // onBackPressed.
        videoView = new VideoPlayerView(this);
        videoView.setVideoPlayerModel(videoPlayerModel);

        RelativeLayout.LayoutParams videoViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        videoViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);

        videoView.setLayoutParams(videoViewLayoutParams);

        rlMain.addView(videoView);
        setContentView(rlMain);
        Logger.debug("ADAD_SDK", "handleVideo method called and" +
                " finished successfully in AdadActivity");
    }

    @Override
    public void onBackPressed() {
        // Once video playback has started, the back press is swallowed; the player is told it
        // closed and the activity finishes only before playback begins.
        if(videoView != null){
            if (!videoView.isPlaybackStarted()) {
                videoView.onVideoClosed();
                super.onBackPressed();
            }
        }else if(bannerView != null){
            bannerView.onBackPressed();
            super.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }

}
