/*
 * Reports video ad events in two ways. The track methods schedule one-time work carrying a
 * tracking URL and the request's string form. The on methods fill the shared BroadcastSender with
 * an action and a bundle, then send it. Each bundle holds the same message-kind string plus an
 * event value, taken from AdEvent for load, show, action, error and close, and from VideoEvent for
 * start and complete.
 */
package ir.talriza.androidsdk;

import android.os.Bundle;

import ir.talriza.androidsdk.request.RequestEntity;
import ir.talriza.androidsdk.works.SendActionWork;

import java.util.HashMap;
import java.util.Map;

/**
 * WorkVideoEventReporter is responsible for:
 * - Handling reporting video events via local broadcast
 * - Scheduling tracking work for video tracking urls
 */
public class WorkVideoEventReporter implements VideoEventReporter {

    private final VideoPlayerListener listener;
    private final BroadcastSender eventSender;
    private final WorkScheduler scheduler;

    /**
     * Instantiates a new Work video event reporter.
     *
     * @param listener              the listener
     * @param scheduler             the scheduler
     * @param broadcastEventSender the local broadcast sender
     */
    public WorkVideoEventReporter(VideoPlayerListener listener, WorkScheduler scheduler,
                                  BroadcastSender broadcastEventSender) {
        this.listener = listener;
        this.scheduler = scheduler;
        this.eventSender = broadcastEventSender;
    }

    /**
     * All four track methods end here with the same tag, so cancelling that tag drops every
     * pending tracking job. The data holds only the URL and the request, not which event it was.
     */
    private void scheduleTrackingWork(String url, RequestEntity request) {
        Map<String, Object> data = new HashMap<>();
        data.put("ru", url);
        // request must be non-null, because toString is called on it.
        data.put("p_r_b", request.toString());
        scheduler.schedule("s_a_j_t", SendActionWork.class, data);
    }

    @Override
    public void trackLoad(String url, RequestEntity request) {
        scheduleTrackingWork(url, request);
    }

    @Override
    public void trackShow(String url, RequestEntity request) {
        scheduleTrackingWork(url, request);
    }

    @Override
    public void trackClose(String url, RequestEntity request) {
        scheduleTrackingWork(url, request);
    }

    @Override
    public void trackComplete(String url, RequestEntity request) {
        scheduleTrackingWork(url, request);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoad(String action) {
        // Callers pass their controller's broadcast action, and receivers filter on it.
        eventSender.setAction(action);
        // A fresh Bundle is built for each call, and the action is set first, because the same
        // sender object is reused across events.
        Bundle extras = new Bundle();
        extras.putString("m", "m_a_e");
        extras.putSerializable("a_e", AdEvent.ON_LOAD);
        eventSender.addExtras(extras);
        eventSender.send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onShow(String action) {
        eventSender.setAction(action);
        Bundle extras = new Bundle();
        extras.putString("m", "m_a_e");
        extras.putSerializable("a_e", AdEvent.ON_SHOW);
        eventSender.addExtras(extras);
        eventSender.send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAction(int actionType, String action) {
        eventSender.setAction(action);
        Bundle extras = new Bundle();
        extras.putString("m", "m_a_e");
        extras.putSerializable("a_e", AdEvent.ON_ACTION);
        // Action events also carry the action type code.
        extras.putInt("a_e_a_t_c", actionType);
        eventSender.addExtras(extras);
        eventSender.send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onErrorWithMessage(int error, String message, String action) {
        eventSender.setAction(action);
        Bundle extras = new Bundle();
        extras.putString("m", "m_a_e");
        extras.putSerializable("a_e", AdEvent.ON_ERROR);
        extras.putInt("a_e_e_c", error);
        // The message is stored as passed, null included.
        extras.putString("a_e_e_m", message);
        eventSender.addExtras(extras);
        eventSender.send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClose(String action) {
        eventSender.setAction(action);
        Bundle extras = new Bundle();
        extras.putString("m", "m_a_e");
        extras.putSerializable("a_e", AdEvent.ON_CLOSE);
        eventSender.addExtras(extras);
        eventSender.send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPlaybackError(int error, String action) {
        eventSender.setAction(action);
        Bundle extras = new Bundle();
        extras.putString("m", "m_a_e");
        // Playback errors reuse the ON_ERROR event with a fixed message, so receivers see them as
        // ordinary errors carrying that message.
        extras.putSerializable("a_e", AdEvent.ON_ERROR);
        extras.putInt("a_e_e_c", error);
        extras.putString("a_e_e_m", "video playback error");
        eventSender.addExtras(extras);
        eventSender.send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete(String action) {
        eventSender.setAction(action);
        Bundle extras = new Bundle();
        extras.putString("m", "m_a_e");
        // Completion uses VideoEvent rather than AdEvent under the same key, so receivers of that
        // key must handle both enum types; onStart does the same.
        extras.putSerializable("a_e", VideoEvent.COMPLETE);
        eventSender.addExtras(extras);
        eventSender.send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart(String action) {
        eventSender.setAction(action);
        Bundle extras = new Bundle();
        extras.putString("m", "m_a_e");
        extras.putSerializable("a_e", VideoEvent.START);
        eventSender.addExtras(extras);
        eventSender.send();
    }
}
