/*
 * Keeps one master ad view whose script coordinates every other live ad view (the slaves) and the
 * interstitial. The constructor registers the single static instance, and ensureMaster creates it
 * from the client context when absent. Several helpers dereference instance without a check, so it
 * must exist before they run. Orders travel as strings: sendToSlaves and sendToActiveSlaves wrap
 * them in Slave.takeOrder calls, and respondToSlave hands replies to the master script.
 * applyServerCommand updates the static enable flag, token or demo URL. The context passed to
 * showInterstitial waits in pendingContext until displayInterstitial launches the interstitial
 * with it.
 */
package ir.talriza.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdMaster extends AdView {

    private static AdMaster instance = null;
    /**
     * Read by isClientEnabled, which AdLog uses to mute its level helpers; only the "56x" server
     * key changes it.
     */
    private static boolean adEnabled = true;
    /**
     * Cleared by markReady; once false, refreshAd stops the master script instead of refreshing.
     */
    private static boolean active = true;
    private static String token;
    private static String demoClientUrl = null;
    static InterstitialAd interstitialView;
    static InterstitialAdListener interstitialListener = null;
    static Context pendingContext = null;
    
    public AdMaster(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // A second construction only logs; the newer view replaces instance and rereads the token.
        if (instance != null)
            AdLog.logAssert("Duplicate Master initialize");

        instance = this;
        // Falls back to an empty token when the setting is absent.
        token = DeviceInfo.getSetting("AdadToken", "", false);
    }

    @Override
    final void refreshAd() {
        if (active) {
            super.refreshAd();
        } else {
            runScript("Master.stopMaster()", false);
        }
    }
    
    @Override
    final void markReady() {
        // Locks the view so marking ready and clearing active happen together for other code
        // synchronizing on it.
        synchronized (this) {
            super.markReady();
            active = false;
        }
    }

    @Override
    final String getRole() {
        return "master";
    }

    // Utilities

    static String describeSlaves(ArrayList<AdBase> slaves) {
        // Builds JSON such as {"count":2,"slaves":[{...},{...}]}, where each entry carries uiPath,
        // id, adType (the slave's role) and clientState as a string.
        ArrayList<Map<String, Object>> slaveArray = new ArrayList<Map<String, Object>>();
        for (AdBase slave : slaves) {
            Map<String, Object> slaveMap = new HashMap<String, Object>();
            slaveMap.put("uiPath", slave.getUiPath());
            slaveMap.put("id", slave.getAdViewId());
            slaveMap.put("adType", slave.getRole());
            slaveMap.put("clientState", slave.getClientState().toString());
            slaveArray.add(slaveMap);
        }

        Map<String, Object> response = new HashMap<String, Object>();
        response.put("count", slaveArray.size());
        response.put("slaves", slaveArray);

        return JsonUtils.toJsonValue(response).toString();
    }
    
    static void showInterstitial(Context context) {
        pendingContext = context;
        instance.executeScript("Master.showInterstitial()");
    }
    
    static void prepareInterstitial(InterstitialAdListener listener) {
        // The listener is stored before postInterstitialSetup runs, and that posted task reads it
        // when it creates the new InterstitialAd.
        instance.executeScript("Master.prepareInterstitial()");
        interstitialListener = listener;
        postInterstitialSetup();
    }

    private static void sendOrder(ArrayList<AdBase> slaves, String order) {
        for (AdBase slave : slaves) {
            // Escaping before wrapping the order in single quotes keeps quotes or line breaks in
            // it from ending the JS string literal.
            slave.executeScript("Slave.takeOrder('" + escapeJsString(order) + "')");
        }
    }

    private static String escapeJsString(String value) {
        if (value == null)
            return "null";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == 0x2028 || c == 0x2029)
                sb.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    static void sendToSlaves(String keys, String order) {
        HashMap<Long, AdBase> slavesById = new HashMap<Long, AdBase>();
        
        ArrayList<AdBase> slaves = getAllSlaves();
        for (AdBase slave : slaves) {
            // If two live views share an id, the later one in the list is the one kept.
            slavesById.put(slave.getAdViewId(), slave);
        }
        
        ArrayList<AdBase> orderedSlaves = new ArrayList<AdBase>();
        try {
            JSONObject slaveDescription = new JSONObject(keys);
            JSONArray requestedSlaves = slaveDescription.getJSONArray("slaves");
            for (int i = 0; i < requestedSlaves.length(); i++) {
                // Slaves keep the order listed in keys. An id listed twice receives the order
                // twice; an id with no live slave is skipped.
                AdBase slave = slavesById.get(requestedSlaves.getLong(i));
                if (slave != null)
                    orderedSlaves.add(slave);
            }
        } catch (JSONException e) {
            // Malformed keys or a missing "slaves" array stops parsing here; slaves collected
            // before the failure still receive the order.
            e.printStackTrace();
        }
        
        sendOrder(orderedSlaves, order);
        
    }

    static void applyServerCommand(JSONObject response) {
        // Only the first matching key applies, checked in this order, so a response holding both
        // "56x" and "57x" only changes adEnabled. Any other response goes to the master's
        // sendUserCommand when a master exists.
        if (response.has("56x")) {
            try {
                adEnabled = response.getBoolean("56x");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.has("57x")) {
            try {
                token = response.getString("57x");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.has("redownloadClient")) {
            AdClient.getInstance().downloadClient();
        } else if (response.has("DemoOverriddenClientUrl")) {
            try {
                demoClientUrl = response.getString("DemoOverriddenClientUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (instance != null)
                instance.sendUserCommand(response);
        }
    }

    static void sendToActiveSlaves(String order) {
        sendOrder(getActiveSlaves(), order);
    }

    static void respondToSlave(String slaveResponse) {
        instance.executeScript("Master.respondToSlaveRequest('" + escapeJsString(slaveResponse) + "')");
    }

    static ArrayList<AdBase> getAllSlaves() {
        ArrayList<AdBase> slaves = new ArrayList<AdBase>();
        // The cast assumes getLiveAdViews returns an ArrayList; any other list type throws
        // ClassCastException. Only AdBase views are kept.
        ArrayList<AdView> runningSlaves = (ArrayList<AdView>) AdClient.getInstance().getLiveAdViews();
        for (AdView adView : runningSlaves) {
            if (adView instanceof AdBase) {
                slaves.add((AdBase) adView);
            }
        }
        return slaves;
    }

    static ArrayList<AdBase> getActiveSlaves() {
        ArrayList<AdBase> slaves = new ArrayList<AdBase>();
        ArrayList<AdBase> allSlaves = getAllSlaves();
        for (AdBase slave : allSlaves) {
            // Active here means visible according to isViewVisible.
            if (slave.isViewVisible()) {
                slaves.add(slave);
            }
        }
        return slaves;
    }

    static void ensureMaster() {
        // Does nothing when a master already exists.
        if (instance == null) {
            Context context = AdClient.getInstance().getContext();
            instance = new AdMaster(context);
        }
    }
    
    static void postInterstitialSetup() {
        // Runs on the master's handler; the old interstitial's client is disposed before the
        // replacement takes its listener.
        instance.mHandler.post(new Runnable() {
            public void run() {
                if (interstitialView != null)
                    interstitialView.disposeClient();
                
                interstitialView = new InterstitialAd(AdClient.getInstance().getContext());
                interstitialView.setAdListener(interstitialListener);
            }
        });
    }

    static void displayInterstitial() {
        interstitialView.launchActivity(pendingContext);
        // Clearing pendingContext after launch keeps the activity context from being held
        // afterwards.
        pendingContext = null;
        
    }

    static void updateBannerStatus() {
        if (instance != null) {
            instance.executeScript("Master.updateBannerStatus()");
        }
    }
    
    static void clearInterstitial() {
        interstitialView = null;
    }

    static void enableManager() {
        AdClient.getInstance().setBannerRunningStatus(true);
    }

    static void disableManager() {
        AdClient.getInstance().setBannerRunningStatus(false);
    }

    static boolean isClientEnabled() {
        return adEnabled;
    }

    static String getDemoClientUrl() {
        return demoClientUrl;
    }

    static String getToken() {
        return token;
    }

    public static void refreshMaster() {
        // Reloads the master's client through loadClient(false); needs instance to exist.
        instance.initView();
    }

    final void initView() {
        super.loadClient(false);
    }

}
