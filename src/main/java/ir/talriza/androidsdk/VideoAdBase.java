/*
 * Drives a video ad through fetch, download, ready and show. startListening schedules an immediate
 * fetch. The result arrives as a broadcast, which handleIntent filters by broadcastAction and
 * dispatches on the m key. A fetched ad is converted, then either matched to the previously cached
 * file or handed to DownloadFileWork, whose reported path makes the ad ready. show launches
 * AdadActivity with an AdContent. Later ad and video events return through the same handleIntent
 * path, firing listener callbacks and new fetches. Subclasses supply the cache keys, file name and
 * accepted ad type.
 */
package ir.talriza.androidsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.log.Logger;

import ir.talriza.androidsdk.model.BaseResponse;
import ir.talriza.androidsdk.model.ErrorResponse;
import ir.talriza.androidsdk.model.NoContentResponse;
import ir.talriza.androidsdk.model2.Ad;
import ir.talriza.androidsdk.model2.AdContent;
import ir.talriza.androidsdk.model.mapper.Converter;
import ir.talriza.androidsdk.works.DownloadFileWork;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Base class for video ads. After receiving the ad response from server, it downloads the video file
 * and sends the file to be shown by AdadActivity.
 *
 * @see AdadActivity
 */
public abstract class VideoAdBase extends BaseAdController {

    /**
     * Read and written by the subclass hooks that persist the last video URL and file path.
     */
    protected final PreferenceStore config;
    /**
     * Turns the parcelled response model into the Ad held in currentAd.
     */
    private final Converter<Ad, ir.talriza.androidsdk.model.VideoAd> adConverter;
    /**
     * Assigned only when a non-empty path is reported; passed to AdadActivity through AdContent.
     */
    private String cachedVideoPath;
    /**
     * Replaced on every fetched ad response, even one whose type is then rejected. It also
     * supplies the refresh intervals below.
     */
    private Ad currentAd;

    public VideoAdBase(Context appContext, AdadAdListener adListener, String appToken, String adContainerToken,
                       String serverUrl, WorkScheduler workScheduler, String broadcastAction,
                       PreferenceStore preferenceStore, boolean testMode,
                       Converter<Ad, ir.talriza.androidsdk.model.VideoAd> converter) {
        super(appContext, adListener, appToken, adContainerToken, serverUrl, workScheduler, broadcastAction, testMode);

        this.config = preferenceStore;
        this.adConverter = converter;
    }

    protected abstract void saveCachedUrl(String url);

    protected abstract void saveCachedPath(String path);

    protected abstract String getCachedUrl();

    protected abstract String getCachedPath();

    protected abstract String getFileName();

    @Override
    public void startListening() {
        // Guarded by started, so repeated calls do not register again or queue extra fetches. The
        // immediate fetch is skipped while an ad is already ready or on screen.
        if (started == false) {
            super.startListening();
            if (ready == false && visible == false) {
                scheduleFetch(0, TimeUnit.SECONDS);
            }
            started = true;
            Logger.debug("SAMPLE_SDK_VIDEO", "Video ad initialized");
        } else {
            Logger.debug("SAMPLE_SDK_VIDEO", "Video ad has already initialized");
        }
    }

    /**
     * Requires a non-null activity with window focus, a ready state and a converted ad; otherwise
     * it only logs.
     */
    public void show(Activity activity) {
        if (activity == null) {
            Logger.info("SAMPLE_SDK_VIDEO", "Can't show video, because activity is null");
        } else if (activity.hasWindowFocus() == false) {
            Logger.info("SAMPLE_SDK_VIDEO", "Can't show video, because activity has no focus");
        } else if (isReady() && currentAd != null) {

            // Bundles the ad, the local video path and the identifying tokens so the activity can
            // play the video and report back under the same broadcast action.
            AdContent adContent = new AdContent.Builder()
                    .setAd(currentAd)
                    .setVideoPath(cachedVideoPath)
                    .setAdContainerType(getAdContainerType())
                    .setBroadcastAction(broadcastAction)
                    .setAdContainerToken(adContainerToken)
                    .setAppToken(appToken)
                    .setTestMode(testMode)
                    .build();

            Intent intent = new Intent(activity, AdadActivity.class);
            intent.putExtra("i_v_p_m", adContent);
            intent.putExtra("i_a_a_t", getAdContainerType());

            try {
                activity.startActivity(intent);
                // Flags change only after startActivity returns without throwing. On failure,
                // ready keeps its value, so show can be tried again. On success, ready is cleared,
                // so the same ad cannot be shown twice.
                visible = true;
                ready = false;
                if (adListener != null) {
                    adListener.onShowed();
                }
            } catch (Exception ex) {
                Logger.error("SAMPLE_SDK_VIDEO", "Can't open AdadActivity to show video ad, " +
                        (ex.getMessage() != null ? ex.getMessage() : ""));
                visible = false;
            }
        } else {
            Logger.info("SAMPLE_SDK_VIDEO", "Video ad is not ready to show");
        }
    }

    @Override
    public void stopListening() {
        // Teardown happens only after startListening has run.
        if (started) {
            super.stopListening();
            Logger.debug("SAMPLE_SDK_VIDEO", "video ad destroyed");
        }
    }

    /**
     * Receives either a reused cached path or the path reported by the download work. A null or
     * empty path means no usable file, so a new fetch is scheduled after the error interval.
     * Otherwise, the path and the current ad's video URL are persisted before ready is set, so a
     * later response with the same URL can skip downloading. This reads currentAd, so it expects
     * an ad to have been converted first.
     */
    private void onVideoFileReady(final String savedFilePath) {
        if (savedFilePath == null || savedFilePath.isEmpty()) {
            Logger.debug("SAMPLE_SDK_VIDEO", "Video file path is null or empty, a new task will be scheduled to fetch a new ad");
            scheduleFetch(getErrorRefreshInterval(), TimeUnit.SECONDS);
        } else {
            this.cachedVideoPath = savedFilePath;
            saveCachedUrl(currentAd.getVideo().getUrl());
            saveCachedPath(savedFilePath);
            ready = true;
            updateLastFetchTime();
            Logger.debug("SAMPLE_SDK_VIDEO", "Video file path is valid and ad is ready to show");
            if (adListener != null) {
                adListener.onLoaded();
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {

        final String action = intent.getAction();
        // Broadcasts meant for other controllers carry a different action and are ignored here, as
        // are intents without extras or without the m message key.
        if (action == null || action.equals(broadcastAction) == false) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        final String message = bundle.getString("m");
        if (message == null) {
            return;
        }

        switch (message) {
            case "m_f_a":
                // The scheduled fetch has completed, so its pending flag is cleared before the
                // response decides what comes next.
                fetchScheduled = false;
                BaseResponse response = bundle.getParcelable("data");
                if (response instanceof ir.talriza.androidsdk.model.VideoAd) {
                    Logger.debug("SAMPLE_SDK_VIDEO", "video ad fetched successfully");
                    ir.talriza.androidsdk.model.VideoAd jsonModel = (ir.talriza.androidsdk.model.VideoAd) response;
                    currentAd = adConverter.convert(jsonModel);
                    if (processResponse(currentAd.getAdType())) {
                        // When the ad disables the SDK, it is neither downloaded nor rescheduled;
                        // only a log line is written.
                        if (currentAd.isDisableSdk() == false) {
                            String url = getCachedUrl();
                            String path = getCachedPath();
                            // Reuse requires a stored URL equal to the new video URL and a stored
                            // non-empty path. For example, a second response for the same video
                            // goes straight to onVideoFileReady without a download.
                            if (url != null && path != null && path.isEmpty() == false && url.equals(currentAd.getVideo().getUrl())) {
                                Logger.debug("SAMPLE_SDK_VIDEO", "Video is the same as cached video, the cached video will be used");
                                onVideoFileReady(path);
                            } else {
                                // Marked before scheduling and cleared when the m_f_d message
                                // arrives.
                                fetching = true;
                                Logger.debug("SAMPLE_SDK_VIDEO", "A task will be scheduled to download video file");
                                // Work input: ru is the video URL, f_n the file name, f_e the
                                // extension with its dot, and j_l_i this controller's broadcast
                                // action.
                                Map<String, Object> data = new HashMap();
                                data.put("ru", currentAd.getVideo().getUrl());
                                data.put("f_n", getFileName());
                                // The extension after the last dot of the URL's path, without
                                // its query; none when the path has no dot.
                                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(currentAd.getVideo().getUrl());
                                // Example: a URL ending in clip.mp4 gives mp4, stored as .mp4; a
                                // URL with no extension stores an empty string.
                                data.put("f_e", fileExtension.isEmpty() ? "" : "." + fileExtension);
                                data.put("j_l_i", broadcastAction);
                                workScheduler.schedule(getWorkTag(), DownloadFileWork.class, data);
                            }
                        } else {
                            Logger.info("SAMPLE_SDK_VIDEO", "Sample sdk disabled for video ads");
                        }
                    } else {
                        Logger.debug("SAMPLE_SDK_VIDEO", "video ad type is not valid, the new task will be scheduled for fetching ad");
                        scheduleFetch(getErrorRefreshInterval(), TimeUnit.SECONDS);
                    }
                } else if (response instanceof NoContentResponse) {
                    Logger.debug("SAMPLE_SDK_VIDEO", "There is no video ad available right now - 204");
                    // No content waits for the no-content interval, which can differ from the
                    // error interval used below.
                    scheduleFetch(getNoContentRefreshInterval(), TimeUnit.SECONDS);
                } else if (response instanceof ErrorResponse) {
                    Logger.debug("SAMPLE_SDK_VIDEO", "Video ad response is error, a new task will be rescheduled to fetch new ad");
                    ErrorResponse errorResponse = (ErrorResponse) response;
                    scheduleFetch(getErrorRefreshInterval(), TimeUnit.SECONDS);
                    if (adListener != null) {
                        adListener.onError(errorResponse.getCode(), errorResponse.getMessage());
                    }
                }
                break;

            // Download finished. The path the worker sent, possibly null, decides readiness or a
            // retry.
            case "m_f_d":
                fetching = false;
                String savedFilePath = bundle.getString("data");
                onVideoFileReady(savedFilePath);
                break;

            case "m_e":
                Object object = bundle.get("data");
                // Only an Exception payload is logged and followed by a retry after the error
                // interval; other payloads are ignored.
                if (object instanceof Exception) {

                    Exception exception = (Exception) object;
                    String errMsg;

                    errMsg = exception.getMessage() != null ? exception.getMessage() : "An unknown error received in message_error of video ad, a new task will be scheduled";

                    Logger.error("SAMPLE_SDK_VIDEO", errMsg);
                    scheduleFetch(getErrorRefreshInterval(), TimeUnit.SECONDS);
                }
                break;

            case "m_a_e":
                // The event type is read from the a_e extra, while its details, such as the action
                // or error code, come from other intent extras.
                Serializable serializable = bundle.getSerializable("a_e");
                if (serializable instanceof AdEvent) {
                    AdEvent event = (AdEvent) serializable;
                    switch (event) {
                        case ON_ACTION:
                            Logger.debug("SAMPLE_SDK_VIDEO", "Video player has been clicked, a new task will be scheduled to fetch new ad");
                            // -1 when no action code was sent.
                            int actionCode = intent.getIntExtra("a_e_a_t_c", -1);
                            visible = false;
                            //user clicked on action button, a new ad should be fetched right away
                            scheduleFetch(0, TimeUnit.SECONDS);
                            if (adListener != null)
                                adListener.onActionOccurred(actionCode);
                            break;
                        case ON_ERROR:
                            // Playback errors are only forwarded; visibility and fetching are left
                            // unchanged.
                            int code = intent.getIntExtra("a_e_e_c", -1);
                            String errorMessage = intent.getStringExtra("a_e_e_m");
                            if (adListener != null)
                                adListener.onError(code, errorMessage);
                            break;
                        case ON_SHOW:
                            if (adListener != null)
                                adListener.onShowed();
                            break;
                        case ON_CLOSE:
                            Logger.debug("SAMPLE_SDK_VIDEO", "Video player has closed, a new task will be scheduled to fetch new ad");
                            visible = false;
                            //right after closing video, a new ad should be fetched
                            scheduleFetch(0, TimeUnit.SECONDS);
                            if (adListener != null)
                                adListener.onClosed();
                            break;
                        default:
                            Logger.debug("SAMPLE_SDK_VIDEO", "An unknown event has sent to video ad");
                            break;
                    }
                } else if (serializable instanceof VideoEvent) {
                    // Video start and complete reach only listeners of the video-specific type;
                    // other listeners do not see them.
                    if (adListener instanceof AdadVideoAdListener) {
                        AdadVideoAdListener adListener = (AdadVideoAdListener) this.adListener;
                        VideoEvent event = (VideoEvent) serializable;
                        switch (event) {
                            case START:
                                adListener.onVideoAdStart();
                                break;
                            case COMPLETE:
                                adListener.onVideoAdComplete();
                                break;
                            default:
                                Logger.debug("SAMPLE_SDK_VIDEO", "An unknown event has sent to video ad");
                                break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected int getRefreshInterval() {
        if (currentAd != null) {
            // In seconds. The ad's value is used only when positive; otherwise, and before any ad
            // arrives, the default is 60. For example, 0 or -5 gives 60, while 120 gives 120.
            return currentAd.getRefreshInterval() > 0 ? currentAd.getRefreshInterval() : 60;
        } else {
            return 60;
        }
    }

    @Override
    protected int getNoContentRefreshInterval() {
        if (currentAd != null) {
            // Same rule, used after a no-content response.
            return currentAd.getNoContentRefreshInterval() > 0 ? currentAd.getNoContentRefreshInterval() : 60;
        } else {
            return 60;
        }
    }

    @Override
    protected int getErrorRefreshInterval() {
        if (currentAd != null) {
            // Same rule, used after errors, rejected types and empty file paths.
            return currentAd.getErrorRefreshInterval() > 0 ? currentAd.getErrorRefreshInterval() : 60 ;
        } else {
            return 60;
        }
    }

}
