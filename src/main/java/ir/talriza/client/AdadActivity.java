package ir.talriza.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 *
 * <p>
 * This class encapsulates aspects of the Adad interstitial ads duty that are better handled in
 * an
 * implementation of android's Activity class. This activity automatically completes all of the
 * operations concerning interstitial ads as the user launches the process of integrating adad
 * into an android application. Please refer to the related chapter in the documentation for more
 * details. You are free to modify this class as you like, although not recommended.
 * </p>
 */
public class AdadActivity extends Activity {

    // region params declaration

    /** *
     * Instance of the activity, can be used for other modules for reaching to the context of the
     * activity.
     */
    private static AdadActivity mInstance = null;

    static final String KEY_INTENT_ID = "df32";
    static final String KEY_PARAMS = "df33";

    /**
     * Name of the intent extra (in the intent meant to load this activity) that carries the
     * rules for this activity instance
     */
    static final String KEY_RULE = "df34";

    /**
     * Value of the {@link #KEY_RULE} which states that this activity should just show an empty
     * transparent layout.
     */
    static final String RULE_NOTHING = "sq2";

    /**
     * Value of the {@link #KEY_RULE} which states that this activity should show an interstitial
     * ad.
     */
    static final String RULE_INTERSTITIAL = "sq3";

    /**
     * Value of the {@link #KEY_RULE} which states that this activity should start an external
     * Intent and convey the result back to the advertisement module.
     */
    static final String RULE_INTENT = "sq4";

    /**
     * Value of the {@link #KEY_RULE} which states that this activity should show a rich media ad.
     */
    static final String RULE_RICH = "sq5";

    /**
     * This state keeps track of which mode of operation this activity is currently in
     * for any given instance of the activity.
     * See valid values such as {@link #RULE_INTERSTITIAL}
     */
    private String mActivityRule = RULE_NOTHING;

    /** *
     * Indicates number of times the user has clicked on the activity while showing an intent explicitly
     * requested by the user from the advertisement server. This is used because we have to
     * dismiss this activity when the user has returned to this activity by pressing the button
     * NOT INTERACTING WITH THE ACTUALLY ACTIVITY on presence in the foreground. Otherwise,
     * every time the user launches the external activity, we will first finish our activity and
     * return to the ad server before the dummy task has had a chance of reacting to the user's
     * click. For this to be possible, we must not dismiss the opaque layer right after
     * returning from the external activity but after having seen at least one tap.
     */
    private int mClickCount = 0;

    /** *
     * The user will launch an external task and get the result back on the same activity where
     * this value has been passed to the external activity
     */
    private int mIntentId;

    /**
     * Reference to the relevant view that is responsible for rendering the interstitial advert
     * content.
     */
    private AdView mAdView;

    // region extensible methods

    /**
     * Returns the current activity instance. We need this because we cannot use a generic
     * identifier for the activity from the application module in cases when we meed for
     * example a context for initializing. Ironically,
     * {@link android.app.Activity#getApplicationContext() Application Context} is handy and
     * using that will be highly discouraged and regarded as <b>bad practice</b>.
     *
     * @return The currently visible activity or the last activity that the user had visited
     * before the transactional happenings.
     */
    public static AdadActivity getInstance() {
        return mInstance;
    }

    /**
     * <p>
     * Sends a verbose warning to the developer that clearly states the name of the activity
     * which was not declared in the Manifest file.
     * </p>
     * <p>
     * Seeing this log greatly helps with solving the exception that is thrown when the mechanism
     * to display Interstitial Ad wants to fire and the activity that should have been there is
     * not in there.
     * </p>
     */
    static void tellUserAboutManifest() {
        AdadLog.user(AdadLog.LoggingLevel.Error, "AdadActivity has not been declared in " +
                "AndroidManifest.xml, Refer to Adad documentation for more information");
    }


    // endregion

    // region flow


    /**
     * @param savedInstanceState android's bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /** *
     * Makes sure that the command that launched the currently running instance of this activity
     * is rerouted to be implemented correctly.
     */
    private void init() {

        // We always have to hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Make this instance reachable through getInstance()
        mInstance = this;

        // Different platforms have different needs for initialization. Please refer to android
        // documentation for understanding what each of the difference chunks of code under here does.
        View decorView = getWindow().getDecorView();

        // Immersive full screen: hide both the navigation bar and the status bar
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // Hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            decorView.setSystemUiVisibility(uiOptions);
        }

        // We need to know what are we going to do with this activity. The rule is passed in
        // through the intent that launched this activity.
        mActivityRule = getIntent().getStringExtra(KEY_RULE);
        switch (mActivityRule) {
            case RULE_INTENT: prepareIntentActivity(); break;
            case RULE_INTERSTITIAL: prepareInterstitialActivity(); break;
            case RULE_RICH: prepareRichActivity(); break;
            default: AdadLog.e("Unknown rule supplied to AdadActivity: " + mActivityRule); break;
        }
    }

    @Override
    public void finish() {
        switch (mActivityRule) {
            case RULE_NOTHING: break;
            case RULE_INTENT: super.finish(); break;
            case RULE_INTERSTITIAL:
                mAdView.runJavaScriptCommand("startInterstitialClosureOnBackButtonClicked()");
                break;
            case RULE_RICH:
                Master.adadActivityRequestedClose(mActivityRule, ((Rich)mAdView).getInitiatorAdType());
                break;
            default: break;
        }
    }

    // endregion

    // region intent activity

    /**
     * Finishes this activity on the second tap on its content and starts the requested
     * external intent.
     */
    private void prepareIntentActivity() {
        getWindow().getDecorView().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickCount++;
                if (mClickCount == 2) {
                    AdadActivity.super.finish();
                }
            }
        });

        startExternalIntent(getIntent().getExtras());
    }

    // endregion

    // region interstitial

    /**
     * This methods is called when the parent should reveal an Adad interstitial ad activity in
     * front of the user and follow up until the user presses on the button. We use this
     * activity to generate the interstitial.
     */
    private void prepareInterstitialActivity() {
        try {
            RelativeLayout activityLayout = new RelativeLayout(getBaseContext());
            activityLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            mAdView = null;
            long adId = getIntent().getExtras().getLong("adId");
            for (AdView adView : Master.getAvailableSlaves())
                if (adView.getAdViewId() == adId) {
                    mAdView = adView;
                    break;
                }

            if (mAdView == null)
                throw new Exception("AdadActivity: AdView with id of " + String.valueOf(adId) +  " not found");

            ((Interstitial)mAdView).setAdActivity(this);

            setContentView(activityLayout);
            RelativeLayout.LayoutParams
                    adViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            adViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

            mAdView.setLayoutParams(adViewLayout);
            mAdView.presentAd();
            activityLayout.addView(mAdView);
            orientationLock();
        } catch (Exception e) {
            AdadLog.e("Error while opening interstitial Ad." + e.getMessage());
            // There is no ad view to close through, so the activity closes itself.
            super.finish();
        }
    }

    /**
     * Interstitial ads have a certain orientation which should not be changed. Therefore, it is wise
     * to lock the orientation.
     */
    private void orientationLock() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else {
            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
                case Surface.ROTATION_180:
                case Surface.ROTATION_270:
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); break;
            }
        }
    }

    // endregion

    // region rich activity

    private void prepareRichActivity() {
        RelativeLayout activityLayout = new RelativeLayout(getApplicationContext());

        activityLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        Rich richAdView = new Rich(this);
        orientationLock();
        richAdView.startJob(activityLayout, getIntent().getStringExtra("qw3"));
        mAdView = richAdView;

        setContentView(activityLayout);
        richAdView.bringToFront();
    }

    // endregion

    // region methods

    /** *
     * This method is only called from the webview after the user has completed the close action.
     */
    public void continueFinish() {
        AdadLog.user(AdadLog.LoggingLevel.Info, "AdadActivity closed");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdView.dispose();
                AdadActivity.super.finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    // endregion


    /** *
     * Launches an external intent that the user had requested (most probably through an
     * advertisement) and waits for its result.
     *
     * @param bundle The bundle received from the caller module that holds the intent id and
     *               the intent parameters
     */
    private void startExternalIntent(Bundle bundle) {
        try {
            mIntentId = bundle.getInt(KEY_INTENT_ID);
            String paramsStr = bundle.getString(KEY_PARAMS);
            JSONObject json = new JSONObject(paramsStr);
            Intent intent;

            // Create intent
            if (json.has("uri")) {
                Uri uri = Uri.parse(json.getString("uri"));
                intent = new Intent(json.getString("action"), uri);
            }
            else
                intent = new Intent(json.getString("action"));

            // Set type, keeping the data
            if (json.has("type"))
                intent.setDataAndType(intent.getData(), json.getString("type"));

            // Set data, keeping the type
            if (json.has("data"))
                intent.setDataAndType(Uri.parse(json.getString("data")), intent.getType());

            // Set package
            if (json.has("package"))
                intent.setPackage(json.getString("package"));

            // Set extras
            if (json.has("extra")) {
                JSONObject extra_requests = json.getJSONObject("extra");
                Iterator<String> it = extra_requests.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    intent.putExtra(key, extra_requests.get(key).toString());
                }
            }

            if (resolvesToPrivateActivity(intent))
                throw new SecurityException("Intent resolves to a non-exported activity");

            startActivityForResult(intent, mIntentId);
        } catch (Exception ex) {
            respondToClient(RESULT_CANCELED, null);
        }
    }

    /**
     * Checks whether the given intent could be delivered to one of this application's own
     * activities that is not exported to other applications.
     *
     * @param intent The intent about to be launched
     * @return True if any matching activity of this application is not exported
     */
    private boolean resolvesToPrivateActivity(Intent intent) {
        String ownPackage = getPackageName();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null && ownPackage.equals(activityInfo.packageName)
                    && !activityInfo.exported)
                return true;
        }
        return false;
    }

    /** *
     * Runs on UI Thread
     * Responds to the JS function
     *
     * @param resultCode Result of the external intent
     * @param returnedIntent Data of the external intent
     */
    private void respondToClient(final int resultCode, final Intent returnedIntent) {
        try {
            final JSONObject json = new JSONObject();
            json.put("resultCode", resultCode);
            json.put("data", returnedIntent != null ? returnedIntent.getData() : null);

            Bundle extras = returnedIntent != null ? returnedIntent.getExtras() : null;
            if (extras != null) {
                JSONObject extras_json = new JSONObject();
                for (String key : extras.keySet())
                    extras_json.put(key, String.valueOf(extras.get(key)));

                json.put("extras", extras_json);
            }

            // Escaped for embedding in a single-quoted JavaScript string
            final String resultString = json.toString().replace("\\", "\\\\").replace("'", "\\'");
            final AdView client = AdadScript.getInstance().getClientWaitingForIntentResult();
            client.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.runJavaScriptCommand(String.format(Locale.ENGLISH,
                                "Intents.onIntentResultProvided('%d', '%s')",
                                mIntentId, resultString));
                    } catch (Exception ex) {
                        AdadLog.user(AdadLog.LoggingLevel.Warn, "Error running intent: ", ex);
                    }
                }
            });

            finish();
        } catch (Exception ex) {
            // No client is waiting for the result: nothing to answer, the activity still closes.
            finish();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mIntentId)
            respondToClient(resultCode, data);
        else
            respondToClient(RESULT_CANCELED, null);
    }

    @Override
    protected void onPause() {
        if (mActivityRule.equals(RULE_RICH)) {

        }
        super.onPause();
    }
}
