/*
 * Initializes the ad SDK, inflates the layout and gives every ad kind a Printer listener. The
 * banner view gets a listener whose show does nothing. The fullscreen banner and the three video
 * kinds are prepared with listeners whose show calls the matching Adad show method on this
 * activity. The notification ad is prepared with no listener. Each Printer prints every callback
 * tagged with its job name, and calls show only on the first onLoaded it receives.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import ir.talriza.androidsdk.Adad;
import ir.talriza.androidsdk.AdadBannerAd;
import ir.talriza.androidsdk.AdadVideoAdListener;

/**
 * The app's part: a layout with a banner view, and every other ad kind prepared with a listener
 * that prints what it hears and shows the ad once it is ready.
 */
public class ExampleActivity extends Activity {

    private static final String APP_TOKEN = "example-app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization runs before setContentView and before every prepare call, so it has
        // happened before the banner view in the layout is inflated or any other ad is requested.
        Adad.initialize(this, APP_TOKEN);
        setContentView(R.layout.activity_example);
        ((AdadBannerAd) findViewById(R.id.banner)).setAdListener(new Printer("banner view") {
            @Override
            void show() {
                // The banner view shows itself.
            }
        });

        Adad.prepareFullscreenBannerAd(this, "example-fullscreen", new Printer("fullscreen banner") {
            @Override
            void show() {
                // Inside the anonymous Printer, plain this is the listener, so the activity has to
                // be named as ExampleActivity.this.
                Adad.showFullscreenBannerAd(ExampleActivity.this);
            }
        });
        Adad.prepareRewardVideoAd(this, "example-reward", new Printer("reward video") {
            @Override
            void show() {
                Adad.showRewardVideoAd(ExampleActivity.this);
            }
        });
        Adad.prepareClosableVideoAd(this, "example-closable", new Printer("closable video") {
            @Override
            void show() {
                Adad.showClosableVideoAd(ExampleActivity.this);
            }
        });
        Adad.prepareGeneralVideoAd(this, "example-general", new Printer("general video") {
            @Override
            void show() {
                Adad.showGeneralVideoAd(ExampleActivity.this);
            }
        });
        // No listener is passed here, so nothing is printed for the notification ad and nothing
        // calls a show method for it.
        Adad.prepareNotificationAd(this, "example-notification");
    }

    /** Prints each call, and shows the ad the first time it is loaded. */
    abstract static class Printer implements AdadVideoAdListener {
        private final String job;
        /**
         * Each Printer has its own flag, so one ad kind's load does not affect another's.
         */
        private boolean shown;

        Printer(String job) {
            this.job = job;
        }

        abstract void show();

        void print(String call) {
            System.out.println("[" + job + "] " + call);
        }

        @Override
        public void onLoaded() {
            print("onLoaded");
            // For example, if a second onLoaded comes after the first, it still prints "onLoaded"
            // but skips show, so the ad is shown at most once per listener.
            if (!shown) {
                shown = true;
                show();
            }
        }

        @Override public void onShowed() { print("onShowed"); }
        /**
         * The action type is printed as a raw int, without being interpreted.
         */
        @Override public void onActionOccurred(int type) { print("onActionOccurred " + type); }
        @Override public void onError(int status, String message) { print("onError " + status + " " + message); }
        @Override public void onClosed() { print("onClosed"); }
        @Override public void onVideoAdStart() { print("onVideoAdStart"); }
        @Override public void onVideoAdComplete() { print("onVideoAdComplete"); }
        @Override public void onVideoAdDestroy() { print("onVideoAdDestroy"); }
    }
}
