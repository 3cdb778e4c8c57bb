/*
 * Base for ad controllers that are not views: it keeps the readiness flags, schedules FetchAdWork
 * through a WorkScheduler and listens for local broadcasts on broadcastAction. startListening
 * registers a receiver that forwards each Intent to handleIntent, which subclasses implement.
 * scheduleFetch cancels any work under getWorkTag and enqueues new work whose parameters carry the
 * serialized request and that same action. Subclasses supply the container type, work tag, refresh
 * intervals and response handling, and call updateLastFetchTime when an ad arrives so isExpired
 * can judge its age. stopListening undoes startListening and cancels pending work.
 */
package ir.talriza.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.CallSuper;
import android.support.v4.content.LocalBroadcastManager;

import com.log.Logger;

import ir.talriza.androidsdk.request.RequestEntity;
import ir.talriza.androidsdk.works.FetchAdWork;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class BaseAdController implements IntentHandler {

    protected Context appContext;
    protected final String appToken;
    protected final String adContainerToken;
    protected final String baseUrl;
    protected final WorkScheduler workScheduler;
    protected AdadAdListener adListener;
    protected final String broadcastAction;
    private BroadcastReceiver adBroadcastReceiver;
    private long lastFetchTime;
    protected boolean visible;
    protected boolean ready;
    protected boolean testMode;
    protected boolean started;
    protected boolean fetchScheduled;
    protected boolean fetching;

    public BaseAdController(Context appContext, AdadAdListener adListener, String appToken, String adContainerToken, String baseUrl, WorkScheduler workScheduler, String broadcastAction, boolean testMode) {
        this.ready = false;
        this.visible = false;
        this.started = false;
        this.fetchScheduled = false;
        this.fetching = false;
        // Zero means no ad has been fetched yet, so isExpired is true until updateLastFetchTime
        // runs.
        lastFetchTime = 0L;
        // Only the application context is kept, so the controller does not hold on to an Activity.
        this.appContext = appContext.getApplicationContext();
        this.adListener = adListener;
        this.appToken = appToken;
        this.adContainerToken = adContainerToken;
        this.baseUrl = baseUrl;
        this.workScheduler = workScheduler;
        this.broadcastAction = broadcastAction;
        this.testMode = testMode;
    }

    public String getBroadcastAction() {
        return broadcastAction;
    }

    protected HashMap<String, Object> buildDefaultParams(String extras) {
        return buildRequestParams(baseUrl, extras);
    }

    /**
     * The map carries the target URL, a RequestEntity serialized with toString, the broadcast
     * action the result belongs to, and the container type code.
     */
    protected HashMap<String, Object> buildRequestParams(String url, String extras) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ru", url);
        RequestEntity requestEntity = RequestEntity.createRequest(appContext, appToken, adContainerToken, getAdContainerType(), testMode, extras);
        requestEntity.setExtras(extras);
        params.put("p_r_b", requestEntity.toString());
        params.put("j_l_i", broadcastAction);
        params.put("ad_container_type_code", getAdContainerType().getCode());
        return params;
    }

    protected abstract String getWorkTag();

    protected abstract AdContainerType getAdContainerType();

    protected abstract boolean processResponse(AdType adType);

    protected boolean isExpired() {
        // Times are in seconds. Example: fetched at 1000 with an interval of 60, it is still fresh
        // at 1059 and expired at 1060.
        long currTime = System.currentTimeMillis() / 1000;
        return currTime - lastFetchTime >= getRefreshInterval();
    }

    public boolean isReady() {
        // Ready means fetched, not currently shown and not expired; asking also has a side effect,
        // because a false answer schedules an immediate fetch when none is scheduled or running.
        if (ready && !visible && !isExpired()) {
            Logger.debug("ADAD_SDK", "Ad is ready to show");
            return true;
        } else {
            if (!fetchScheduled && !fetching) {
                Logger.debug("ADAD_SDK", "Ad is not ready to show, a new task will be scheduled to fetch new ad");
                scheduleFetch(0, TimeUnit.SECONDS);
            } else {
                // Reasons are logged only when a fetch is already pending or in progress.
                if (!ready) {
                    Logger.debug("ADAD_SDK", "Ad is not ready to show, because ready is false");
                }
                if (visible) {
                    Logger.debug("ADAD_SDK", "Ad is not ready to show, because visible is true");
                }
                if (isExpired()) {
                    Logger.debug("ADAD_SDK", "Ad is not ready to show, because is expired");
                }
            }
            return false;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    protected abstract int getRefreshInterval();

    protected abstract int getNoContentRefreshInterval();

    protected abstract int getErrorRefreshInterval();

    protected void scheduleFetch(int delay, TimeUnit unit) {
        if (Adad.isEnabled()) {
            // The old work is cancelled first, so each tag has at most one pending fetch; when
            // Adad is disabled nothing is scheduled.
            workScheduler.cancel(getWorkTag());
            HashMap<String, Object> params = buildDefaultParams(null);
            workScheduler.scheduleDelayed(getWorkTag(), FetchAdWork.class, params, delay, unit);
            fetchScheduled = true;
        } else {
            Logger.debug("ADAD_SDK", "Adad sdk disabled, no ad will be fetched anymore");
        }
    }

    protected void updateLastFetchTime() {
        lastFetchTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Overrides must call super so that the receiver is registered.
     */
    @CallSuper
    public void startListening() {
        adBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleIntent(intent);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getBroadcastAction());
        LocalBroadcastManager.getInstance(appContext).registerReceiver(adBroadcastReceiver, intentFilter);
    }

    @CallSuper
    public void stopListening() {
        // Only clears started, the listener, the receiver and the pending work; ready and visible
        // keep their values.
        started = false;
        adListener = null;
        if (adBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(adBroadcastReceiver);
        workScheduler.cancel(getWorkTag());
    }
}
