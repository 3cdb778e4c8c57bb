/*
 * Hosts one video ad player chosen from the ad data in the launching intent and forwards the
 * activity lifecycle to it. onCreate checks that the intent carries the expected player id, the ad
 * data and a controller id, then builds a full-screen, web or native player from the response
 * entity's flags and shows it. Any failed check logs the reason and finishes the activity. Resume
 * and pause reach the player only after setup succeeded, destroy reaches it whenever one exists,
 * and back presses go to the player first.
 */
package ir.talriza.client.reborn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.utils.log.Logger;

public class AdadVideoAdActivity extends Activity {
  
    private VideoPlayer player;
    /**
     * Set only once the intent has passed every check; onResume and onPause test it before
     * touching the player.
     */
    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	Intent intent = getIntent();
	
	if (intent != null) {
	    String playerId = intent.getStringExtra("player_id");
	    
	    if (playerId != null && playerId.equals("12345678")) {
		VideoAdData ad = intent.getParcelableExtra("video");
		String controllerId = intent.getStringExtra("controllerId");
		
		if (ad != null && controllerId != null) {
		    initialized = true;
		    
		    // The flags are tested in this order, so an ad marked both full-screen and web gets
		    // the full-screen player.
		    if (ad.getResponseEntity().isFullScreen()) {
		        player = new FullScreenVideoPlayer(this, controllerId, ad);
		    } else if (ad.getResponseEntity().isWeb()) {
			player = new WebVideoPlayer(this, controllerId, ad);
		    } else if (ad.getResponseEntity().isNative()) {
			player = new NativeVideoPlayer(this, controllerId, ad);
		    } else {
		        finish();
		        return;
		    }
		    player.show();
		} else {
	        	Logger.log("ADAD", "Video or VideoResponseEntity is null");
	        	finish();
		}
	    } else {
	        	Logger.log("ADAD", "PlayerId is null or wrong");
	        	finish();
	    }
	} else {
	    	Logger.log("ADAD", "intent is null");
		finish();
	}
    }
    
    @Override
    protected void onResume() {
	super.onResume();
	if (initialized)
	    player.resume();
    }

    @Override
    protected void onPause() {
	if (initialized)
	    player.pause();
	super.onPause();
    }

    @Override
    protected void onDestroy() {
	// player is never created when the activity finishes early in onCreate
	if (player != null)
	    player.destroy();
	super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        // The player reports whether it consumed the back press; only when it returns false does
        // the default handling, which finishes the activity, run.
        if(!player.handleBackPressed())
            super.onBackPressed();
    }
}
