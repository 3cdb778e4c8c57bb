package ir.talriza.client;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         The class which handles communication between slaves and server.
 */
final class Master extends AdView {

	/** The Constant KEY_ASSIGN_CLIENT_URL. */
	private static final String KEY_ASSIGN_CLIENT_URL = "58x";
	/** The Constant KEY_REDOWNLOAD_CLIENT. */
	private static final String KEY_REDOWNLOAD_CLIENT = "59x";

	/** The singleton instance of the Master class. It is used by Adad to communicate with clients and server. */
	private static Master mMaster = null;

	/**
	 * Set by requestShowInterstitialAd and cleared by showInterstitialAd so the activity is not
	 * held.
	 */
	static Context mUserActivityContext = null;

	/** The current interstitial ad. */
	private static Interstitial mInterstitial;

	/** The user-set interstitial ad listener. */
	static InterstitialAdListener mUserInterstitialListener = null;

	public Master(Context context) {
		super(context);
		initialize();
	}

	public Master(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public Master(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	static ArrayList<Slave> getAvailableSlaves() {
		final ArrayList<Slave> result = new ArrayList<>();
		for (final AdView adView : AdadScript.getInstance().getActiveAdViews()) {
			if (adView instanceof Slave) {
				result.add((Slave) adView);
			}
		}
		return result;
	}

	/**
	 * Gets the active slaves.
	 * 
	 * @return the active slaves
	 */
	static ArrayList<Slave> getActiveSlaves() {
		final ArrayList<Slave> result = new ArrayList<>();
		for (final Slave slave : getAvailableSlaves()) {
			// Only slaves whose ad view is being shown are returned.
			if (slave.isAdViewBeingShown()) {
				result.add(slave);
			}
		}
		return result;
	}

	/**
	 * Creates a list of slaves.
	 * 
	 * @param activeSlaves
	 *            the list of active slaves
	 * @return the json representation of the list
	 */
	static String createListOfSlaves(final ArrayList<Slave> activeSlaves) {
		final ArrayList<Map<String, Object>> slaves = new ArrayList<>();
		for (final Slave slave : activeSlaves) {
			final Map<String, Object> slaveMap = new HashMap<>();
			slaveMap.put("uiPath", slave.getUiPath());
			slaveMap.put("id", slave.getAdViewId());
			slaveMap.put("adType", slave.getRole());
			slaveMap.put("clientState", slave.getClientState().toString());
			slaves.add(slaveMap);
		}

		final Map<String, Object> result = new HashMap<>();
		// Output shape: {"count":n,"slaves":[{"uiPath":..,"id":..,"adType":..,"clientState":..}]}.
		result.put("count", slaves.size());
		result.put("slaves", slaves);

		return JSONUtils.toJson(result).toString();
	}

	/**
	 * Orders all the active slaves.
	 * 
	 * @param order
	 *            the order to be executed
	 */
	static void orderSlaves(final String order) {
		orderSlaves(getActiveSlaves(), order);
	}

	/**
	 * Orders selected slaves to run a javascript commands.
	 * 
	 * @param strSlaves
	 *            the json representation of selected slaves
	 * @param order
	 *            the javascript command to be executed
	 */
	static void orderSelectedSlaves(final String strSlaves, final String order) {
		HashMap<Long, Slave> slaves = new HashMap<>();
		for (final Slave slave : getAvailableSlaves()) {
			// Keyed by ad view id. If two slaves share an id, the later one wins.
			slaves.put(slave.getAdViewId(), slave);
		}

		final ArrayList<Slave> runSet = new ArrayList<Slave>();
		try {
			final JSONObject obj = new JSONObject(strSlaves);
			final JSONArray jsonArray = obj.getJSONArray("slaves");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Entries are read as ids, e.g. {"slaves":[3,7]}. A parse error stops the loop,
				// and the slaves matched so far are still ordered.
				final Slave selected = slaves.get(jsonArray.getLong(i));
				// skip ids of slaves that are no longer available
				if (selected != null) {
					runSet.add(selected);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		orderSlaves(runSet, order);
	}

	/**
	 * The order to a list of slaves.
	 * 
	 * @param slavesList
	 *            the slaves List
	 * @param order
	 *            the order to be executed
	 */
	private static void orderSlaves(final ArrayList<Slave> slavesList, final String order) {
		for (final Slave slave : slavesList) {
			// JSONObject.quote escapes the order into a JS string literal, so quotes in it cannot
			// end the call early.
			slave.runJavaScriptCommand("Slave.takeOrder" + "(" + JSONObject.quote(order) + ")");
		}
	}

	/**
	 * Responses to a request from a slave.
	 * 
	 * @param strRes
	 *            the string which is response from server
	 */
	static void respondToSlaveRequest(final String strRes) {
		// createMasterInstance must have run first, or mMaster is null.
		mMaster.runJavaScriptCommand("Master.respondToSlaveRequest(" + JSONObject.quote(strRes) + ")");
	}

	/**
	 * Creates the singleton instance of the Master class. It is used by Adad to communicate with clients and server.
	 * 
	 * @param context
	 *            the context of the application
	 */
	static void createMasterInstance(final Context context) {
		if (mMaster == null) {
			mMaster = new Master(context);
		}
	}

	/**
	 * Sends a message to server to prepare an interstitial ad and creates an instance of Interstitial class.
	 * 
	 * @param listener
	 *            An interstitial ad listener which will be notified when the ad is prepared, or fails.
	 */

	static void prepareInterstitialAd(final InterstitialAdListener listener) {
		mMaster.runJavaScriptCommand("Master.prepareInterstitial()");

		// Stored before createInterstitial posts, so the posted runnable attaches this listener.
		mUserInterstitialListener = listener;

		createInterstitial();

	}

	/**
	 * Creates an instance of Interstitial class.
	 */
	static void createInterstitial() {
		// Runs on the master's handler. Any previous interstitial is disposed before it is
		// replaced.
		mMaster.mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mInterstitial != null) {
					mInterstitial.dispose();
				}
				mInterstitial = new Interstitial(AdadScript.getInstance().getApplicationContext());
				mInterstitial.setAdListener(mUserInterstitialListener);
			}

		});

	}

	/**
	 * Sends a message to server to show an interstitial ad.
	 * 
	 * @param context
	 *            the user activity context
	 * 
	 */
	static void requestShowInterstitialAd(final Context context) {
		mUserActivityContext = context;
		mMaster.runJavaScriptCommand("Master.showInterstitial()");
	}

	/**
	 * Shows the interstitial Ad in application's main UI thread.
	 */
	static void showInterstitialAd() {
		// prepareInterstitialAd and requestShowInterstitialAd must have run, or the interstitial
		// or context is null.
		mInterstitial.show(mUserActivityContext);
		mUserActivityContext = null;
	}

	/**
	 * Discards current interstitial ad.
	 */
	static void disposeInterstitialAd() {
		// Only drops the reference. dispose() is not called here.
		mInterstitial = null;
	}

	/**
	 * Sets whether banner ads should run and notifies the master.
	 * 
	 * @param status
	 *            the status (true or false)
	 */
	static void updateBannerStatus(final boolean status) {
		// The setting is stored even when no master exists yet.
		AdadSettings.getSingleton().setBannersShouldRun(status);
		if (mMaster != null) {
			mMaster.runJavaScriptCommand("Master.updateBannerStatus()");
		}
	}

	/**
	 * Enables the banner ads.
	 */
	static void enableBannerAds() {
		updateBannerStatus(true);
	}

	/**
	 * Disables the banner ads.
	 */
	static void disableBannerAds() {
		updateBannerStatus(false);
	}

	/**
	 * Processes a JSONObject containing required data by the user command.
	 * 
	 * @param userCommandResponse
	 *            the user command response
	 */
	static void processUserCommand(final JSONObject userCommandResponse) {
		// Settings commands are handled first. Otherwise only one branch runs, with the redownload
		// key checked before the client-URL key.
		if (AdadSettings.getSingleton().processUserCommand(userCommandResponse)) {
			return;
		}
		if (userCommandResponse.has(KEY_REDOWNLOAD_CLIENT)) {
			AdadScript.getInstance().downloadClient();
		} else if (userCommandResponse.has(KEY_ASSIGN_CLIENT_URL)) {
			AdadScript.getInstance().setClientUrl(userCommandResponse);
		} else if (mMaster != null) {
			mMaster.sendUserCommand(userCommandResponse);
		}
	}

	/**
	 * Called when the AdadScript is stopped, it continues assigning the client and initializing the adViews.
	 */
	public static void onStopped() {
		mMaster.continueAssignClient();
	}

	@Override
	String getRole() {
		return "master";
	}

	/** Whether the master client has not yet become ready for the first time. */
	private static boolean isFirst = true;

	@Override
	void assignClient() {
		// The first assignment runs normally. Later ones ask the script to stop, and onStopped
		// then finishes with assignClient(false).
		if (isFirst) {
			super.assignClient();
		} else {
			runJavaScriptCommand("Master.stopMaster()", false);
		}
	}

	void continueAssignClient() {
		super.assignClient(false);
	}

	@Override
	synchronized void clientStatedReady() {
		super.clientStatedReady();
		// Cleared only after the parent has handled readiness.
		isFirst = false;
	}

	private void initialize() {
		// A second Master replaces the first as the singleton. The duplicate is only logged.
		if (mMaster != null) {
			AdadLog.wtf("Duplicate Master initialize");
		}
		mMaster = this;
	}

}
