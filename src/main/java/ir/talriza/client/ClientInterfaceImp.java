package ir.talriza.client;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
final class ClientInterfaceImp implements ClientInterface {

    private final static String TAG = "ClientInterfaceImp";
    private final static String KEY_DOWNLOAD_ID = "94q";
    private final static String KEY_DOWNLOAD_SUCCESS = "96q";
    private final static String KEY_DOWNLOADED_CONTENT = "95q";

    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                      final String key) {
                    mAdView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdView.sendNotificationToClient("onSharedPreferenceChanged", key);
                        }
                    });

                }
            };
    private AdView mAdView;
    private Context mContext;

    public ClientInterfaceImp(AdView adview) {
        mAdView = adview;
        mContext = adview.getContext();
        DataStorage.addListener(mSharedPreferenceListener);
    }

    @Override
    @JavascriptInterface
    public void onClientReady() {
        mAdView.clientStatedReady();
    }

    @Override
    @JavascriptInterface
    public void alert(String text) {
        Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                )
        );
        layout.setPadding(30, 30, 30, 30);
        ScrollView scrollView = new ScrollView(getContext());
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(textLayoutParams);

        RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        scrollView.setLayoutParams(scrollViewLayoutParams);
        textView.setText(text);
        scrollView.addView(textView);
        layout.addView(scrollView);
        dialog.setContentView(layout);
        dialog.show();
    }

    @Override
    @JavascriptInterface
    public void onAdLoaded() {
        mAdView.onAdLoaded();
    }

    @Override
    @JavascriptInterface
    public void onAdFailedToLoad() {
        mAdView.onAdFailedToLoad();
    }

    @Override
    @JavascriptInterface
    public void onRemoveAdsRequested() {
        mAdView.onRemoveAdsRequested();
    }

    @Override
    @JavascriptInterface
    public void onAdOpened() {
        mAdView.onAdOpened();
    }

    @Override
    @JavascriptInterface
    public void onInterstitialClosed() {
        if (mAdView instanceof Interstitial)
            ((Interstitial)mAdView).onInterstitialClosed();
    }

    @Override
    @JavascriptInterface
    public void openIntent(String uriText) {
        openIntent(uriText, null);
    }

    @Override
    @JavascriptInterface
    public void openIntent(String uriText, String pkgName) {
        AdadScript.getInstance().openIntent(uriText, pkgName);
    }

    @Override
    @JavascriptInterface
    public void openIntentForResult(String intentParamsJson, int callbackId) {
        AdadScript.getInstance().openIntentForResult(mAdView, intentParamsJson, callbackId);
    }

    @Override
    @JavascriptInterface
    public String executeGlobalQuery(String argumentsJson) {
        return AdadScript.getInstance().executeGlobalQuery(argumentsJson);
    }

    @Override
    @JavascriptInterface
    public void setDimensions(int width, int height, boolean multiplyToDensity) {
        mAdView.setDimensions(width, height, multiplyToDensity);
    }

    @Override
    @JavascriptInterface
    public String getRole() {
        return mAdView.getRole();
    }

    @Override
    @JavascriptInterface
    public String getAdViewId() {
        return String.valueOf(mAdView.getAdViewId());
    }

    @Override
    @JavascriptInterface
    public void log(String tag, String level, String message) {
        String role;
        if (mAdView.getRole().equals("master")) {
            role = "Master";
        }
        else {
            role = "AdView #" + String.valueOf(mAdView.getAdViewId());
        }
        message = role + ": " + message;
        boolean showInToast = level.startsWith("user");
        level = level.replace("user:", "");
        AdadLog.LoggingLevel loggingLevel = AdadLog.initLoggingLevelFromString(level);
        AdadLog.getSingleton().log(message, loggingLevel, showInToast);
    }

    @Override
    @JavascriptInterface
    public void reload() {
        mAdView.reload();
    }

    @Override
    @JavascriptInterface
    public boolean isAdViewBeingShown() {
        return mAdView.isAdViewBeingShown();
    }

    @Override
    @JavascriptInterface
    public boolean isWindowBeingShown() {
        return mAdView.isAdViewWindowBeingShown();
    }

    @Override
    @JavascriptInterface
    public boolean setSlaveVisibility(String visibility) {
        mAdView.alterVisibility(visibility);
        return true;
    }

    @Override
    @JavascriptInterface
    public void playSoundEffect(int soundConstant) {
        mAdView.playSoundEffect(soundConstant);
    }

    @Override
    @JavascriptInterface
    public void setKeepScreenOn(boolean keepScreenOn) {
        mAdView.setKeepScreenOn(keepScreenOn);
    }

    @Override
    @JavascriptInterface
    public boolean checkIntent(String uriText) {
        Uri uri = Uri.parse(uriText);
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return (activities != null && !activities.isEmpty());
    }

    @Override
    @JavascriptInterface
    public boolean getBooleanData(String key, boolean defaultValue) {
        return DataStorage.getBoolean(key, defaultValue);
    }

    @Override
    @JavascriptInterface
    public boolean setBooleanData(String key, boolean value) {
        return DataStorage.setBoolean(key, value);
    }

    @Override
    @JavascriptInterface
    public int getIntData(String key, int defaultValue) {
        return DataStorage.getInt(key, defaultValue);
    }

    @Override
    @JavascriptInterface
    public boolean setIntData(String key, int value) {
        return DataStorage.setInt(key, value);
    }

    @Override
    @JavascriptInterface
    public long getLongData(String key, long defaultValue) {
        return DataStorage.getLong(key, defaultValue);
    }

    @Override
    @JavascriptInterface
    public boolean setLongData(String key, long value) {
        return DataStorage.setLong(key, value);
    }

    @Override
    @JavascriptInterface
    public float getFloatData(String key, float defaultValue) {
        return DataStorage.getFloat(key, defaultValue);
    }

    @Override
    @JavascriptInterface
    public boolean setFloatData(String key, float value) {
        return DataStorage.setFloat(key, value);
    }

    @Override
    @JavascriptInterface
    public String getStringData(String key, String defaultValue) {
        return DataStorage.getString(key, defaultValue);
    }

    @Override
    @JavascriptInterface
    public boolean setStringData(String key, String value) {
        return DataStorage.setString(key, value);
    }

    @Override
    @JavascriptInterface
    public String getDeviceLocation() {
        return LocationMethods.getInstance().getLocationFromDevice();
    }

    @Override
    @JavascriptInterface
    public String getDeviceLocationFromBazaar(String bazaarUri) {
        return LocationMethods.getInstance().getLocationFromBazaar(bazaarUri);
    }

    @Override
    @JavascriptInterface
    public String getDeviceProperty(String propertyName) {
        return HostSettings.getDeviceProperty(propertyName);
    }

    @Override
    @JavascriptInterface
    public String getAdvertisingId() {
        return UniqueIdMethods.getInstance().getUniqueIdFromGooglePlayServices();
    }

    @Override
    @JavascriptInterface
    public String getBazaarUid(String bazaarUri) {
        return UniqueIdMethods.getInstance().getUniqueIdFromBazaar(bazaarUri);
    }

    @Override
    @JavascriptInterface
    public String getManifestProperty(String name, String defaultValue, boolean doNotShowWarning) {
        return HostSettings.readFromManifest(name, defaultValue, doNotShowWarning);
    }

    @Override
    @JavascriptInterface
    public String digest(String data) {
        return HostSettings.digest(data);
    }

    @Override
    @JavascriptInterface
    public String isBazaarLoggedIn(String bazaarUri) {
        return HostSettings.isBazaarLoggedIn(bazaarUri);
    }

    @Override
    @JavascriptInterface
    public boolean hideInterstitial() {
        if (mAdView instanceof Interstitial) {
            ((Interstitial)mAdView).continueFinish();
            return true;
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public boolean showInterstitial() {
        Master.showInterstitialAd();
        return true;
    }

    @Override
    @JavascriptInterface
    public Context getContext() {
        return mContext;
    }

    @Override
    @JavascriptInterface
    public AdadActivity getAdActivity() {
        return AdadActivity.getInstance();
    }

    @Override
    @JavascriptInterface
    public Reflect reflect() {
        return Reflect.getInstance();
    }

    @Override
    @JavascriptInterface
    public boolean sendMessageToHost(String jsonString) {
        try {
            JSONObject args = new JSONObject(jsonString);
            mAdView.onMessageReceive(args);
            return true;
        } catch (JSONException e) {
            AdadLog.user(AdadLog.LoggingLevel.Info, "sendMessageToHost", e);
            return false;
        }
    }

    @Override
    @JavascriptInterface
    public boolean isMaster() {
        return mAdView instanceof Master;
    }

    @Override
    @JavascriptInterface
    public void redownloadClient() {
        AdadScript.getInstance().downloadClient("-1");
    }

    @Override
    @JavascriptInterface
    public String getClientUrlJson() {
        return AdadScript.getInstance().getClientUrlJson();
    }

    @Override
    @JavascriptInterface
    public boolean setClientUrl(String clientUrlJsonString) {
        try {
            JSONObject clientUrlObj = new JSONObject(clientUrlJsonString);
            AdadScript.getInstance().setClientUrl(clientUrlObj);
            return true;
        } catch (JSONException e) {
            AdadLog.user(AdadLog.LoggingLevel.Info, "", e);
            return false;
        }
    }

    @Override
    @JavascriptInterface
    public boolean setLoadForHttps(Boolean forHttps) {
        return AdadScript.getInstance().setLoadForHttps(forHttps);
    }

    @Override
    @JavascriptInterface
    public String getAvailableSlaves() {
        return Master.createListOfSlaves(Master.getAvailableSlaves());
    }

    @Override
    @JavascriptInterface
    public String getActiveSlaves() {
        return Master.createListOfSlaves(Master.getActiveSlaves());
    }

    @Override
    @JavascriptInterface
    public void orderSlaves(String requestSrc) {
        Master.orderSlaves(requestSrc);
    }

    @Override
    @JavascriptInterface
    public void orderSelectedSlaves(String slaves, String requestSrc) {
        Master.orderSelectedSlaves(slaves, requestSrc);
    }

    @Override
    @JavascriptInterface
    public void begMaster(String requestSrc) {
        Master.respondToSlaveRequest(requestSrc);
    }

    @Override
    @JavascriptInterface
    public boolean setLayerType(int layerType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAdView.setLayerType(layerType, null);
        }
        return true;
    }

    @Override
    @JavascriptInterface
    public boolean masterStopped() {
        Master.onStopped();
        return true;
    }

    @Override
    @JavascriptInterface
    public boolean createInterstitial() {
        Master.createInterstitial();
        return true;
    }

    @Override
    @JavascriptInterface
    public AdView getAdView() {
        return mAdView;
    }

    @Override
    @JavascriptInterface
    public boolean tryAndAcquireLock(String lockName) {
        return AdadScript.getInstance().tryAndAcquireClientLock(lockName, mAdView.getAdViewId());
    }

    @Override
    @JavascriptInterface
    public boolean releaseLock(String lockName) {
        return AdadScript.getInstance().releaseClientLock(lockName, mAdView.getAdViewId());
    }

    @Override
    @JavascriptInterface
    public void delay(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {}
    }

    @Override
    @JavascriptInterface
    public String getMediumInfo() {
        return AdadSettings.getSingleton().getMediumInfoJson();
    }

    @Override
    @JavascriptInterface
    public boolean isTestMode() {
        return AdadSettings.getSingleton().isTestMode();
    }

    @Override
    @JavascriptInterface
    public boolean bannersShouldRun() {
        return AdadSettings.getSingleton().bannersShouldRun();
    }

    @Override
    @JavascriptInterface
    public void forceUpdateLocation() {
        LocationMethods.getInstance().updateLocation();
    }

    @Override
    @JavascriptInterface
    public void forceUpdateUniqueId(String bazaarUid) {
        UniqueIdMethods.getInstance().updateUniqueId(bazaarUid);
    }

    @Override
    @JavascriptInterface
    public String getFilePath(String domain, String path) {
        return DataStorage.getAbsolutePath(domain, path);
    }

    @Override
    @JavascriptInterface
    public String readBase64DataFromFile(String domain, String path) {
        return DataStorage.readBase64DataFromFile(domain, path);
    }

    @Override
    @JavascriptInterface
    public boolean writeBase64DataToFile(String base64Data, String domain, String path) {

        return DataStorage.writeBase64DataToFile(base64Data, domain, path);
    }

    @Override
    @JavascriptInterface
    public boolean checkFileExists(String domain, String path) {
        return DataStorage.checkFileExists(domain, path);
    }

    @Override
    @JavascriptInterface
    public boolean deleteFile(String domain, String path) {
        return DataStorage.deleteFile(domain, path);
    }

    @Override
    @JavascriptInterface
    public boolean createFolder(String domain, String relativePath) {
        return DataStorage.createFolder(domain, relativePath);
    }

    @Override
    @JavascriptInterface
    public boolean deleteFolder(String domain, String relativePath) {
        return DataStorage.deleteFolder(domain, relativePath);
    }

    @Override
    @JavascriptInterface
    public void initiateDownload(String jsonString, final long downloadId) {
        DownloadTask.DownloadFinishedHandler handler =
                new DownloadTask.DownloadFinishedHandler() {
                    @Override
                    public void onDownloadFinished(DownloadTask task) {
                        String downloadedData = "";
                        if (task.getDownloadedData() != null)
                            downloadedData =
                                    Base64.encodeToString(task.getDownloadedData(), Base64.NO_WRAP);
                        Map<String, Object> data = new HashMap<>();
                        data.put(KEY_DOWNLOAD_ID, downloadId);
                        data.put(KEY_DOWNLOAD_SUCCESS, task.succeeded());
                        data.put(KEY_DOWNLOADED_CONTENT, downloadedData);

                        mAdView.runJavaScriptCommand(
                                "DownloadHelper.onDownloadResolved('" +
                                        JSONUtils.toJson(data).toString() + "')"
                        );
                    }
                };
        DownloadTask.initiateDownloadForClient(jsonString, handler);
    }

    @Override
    @JavascriptInterface
    public void processClientCommand(String base64Data) {
        Map data = JSONUtils.b64jsonToMap(base64Data);
        Master.processClientCommand(data);
    }

    @Override
    @JavascriptInterface
    public void startRichAdvertisement(String inBase64) {
        byte[] data = Base64.decode(inBase64, Base64.DEFAULT);
        String contentUri = new String(data, Charset.defaultCharset());
        Rich.startupAdvertisement(contentUri);
    }

    @Override
    @JavascriptInterface
    public void closeAdadActivity() {
        AdadActivity.getInstance().continueFinish();
    }

    @Override
    @JavascriptInterface
    public void showRichAd() {
        if (mAdView instanceof Rich)
            ((Rich)mAdView).showRichAd();
    }

    @Override
    @JavascriptInterface
    public String getVideoState() {
        return Video.getVideoState();
    }

    @Override
    @JavascriptInterface
    public String getInstalledPackages() {
        return TargetingMethods.getInstalledPackages();
    }

    @Override
    @JavascriptInterface
    public boolean hasPermission(String permissionName) {
        return HostSettings.hasPermission(permissionName);
    }

    @Override
    public void dispose() {
        DataStorage.removeListener(mSharedPreferenceListener);
    }

    @Override
    @JavascriptInterface
    public void checkClientVersion(String clientVersion) {
        Log.d(TAG, "checkClientVersion: " + clientVersion);
        AdadScript.getInstance().checkClientVersion(clientVersion);
    }

    @Override
    @JavascriptInterface
    public void closeVideoAd() {
        Video.closeVideo();
    }

}
