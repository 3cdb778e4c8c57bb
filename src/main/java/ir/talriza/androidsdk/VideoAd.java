/*
 * Concrete rewarded-video controller that fills VideoAdBase's hooks: a fixed work tag, the
 * VIDEO_FULL container type, preference keys for the last video URL and saved file path, and a
 * constant temp file name. processResponse accepts only the VIDEO_REWARD type. The constructor is
 * private, so instances come only from the nested Builder. Its build method supplies a default for
 * every unset dependency before constructing the ad, then hands everything to VideoAdBase, which
 * runs the fetch, download and show cycle.
 */
package ir.talriza.androidsdk;

import android.content.Context;

import ir.talriza.androidsdk.model2.Ad;
import ir.talriza.androidsdk.model.mapper.ActionMapper;
import ir.talriza.androidsdk.model.mapper.AdMapper;
import ir.talriza.androidsdk.model.mapper.ContentMapper;
import ir.talriza.androidsdk.model.mapper.Converter;
import ir.talriza.androidsdk.model.mapper.ListMapper;
import ir.talriza.androidsdk.model.mapper.MediaMapper;
import ir.talriza.androidsdk.model.mapper.ViewMapper;

/**
 * This class is used to show reward video ad.
 * After receiving the ad response from server, it downloads the video file
 * and sends the file to be shown by AdadActivity.
 *
 * @see AdadActivity
 */
public class VideoAd extends VideoAdBase {

    private VideoAd(Context appContext, AdadAdListener adListener, String appToken, String adContainerToken,
                    String serverUrl, WorkScheduler workScheduler, String broadcastAction, PreferenceStore preferenceStore,
                    boolean testMode, Converter<Ad, ir.talriza.androidsdk.model.VideoAd> converter) {
        super(appContext, adListener, appToken, adContainerToken, serverUrl, workScheduler, broadcastAction, preferenceStore, testMode, converter);
    }

    @Override
    protected String getWorkTag() {
        // Tag under which VideoAdBase schedules the download work for this ad.
        return "j_t_v_a_r";
    }

    @Override
    protected AdContainerType getAdContainerType() {
        return AdContainerType.VIDEO_FULL;
    }

    @Override
    protected boolean processResponse(AdType adType) {
        // Null-safe check. Any other type makes VideoAdBase schedule a new fetch after the error
        // interval instead of downloading.
        return adType != null && adType.equals(AdType.VIDEO_REWARD);
    }

    @Override
    protected void saveCachedUrl(String url) {
        // The stored URL is later compared with a new ad's video URL to decide whether the saved
        // file can be reused instead of downloaded again.
        config.putString(appContext, "d_a_l_r_v_u", url);
    }

    @Override
    protected void saveCachedPath(String path) {
        // Path paired with the URL above; both must be present for reuse.
        config.putString(appContext, "d_a_l_r_v_f_p", path);
    }

    @Override
    protected String getCachedUrl() {
        return config.getString(appContext, "d_a_l_r_v_u", null);
    }

    @Override
    protected String getCachedPath() {
        return config.getString(appContext, "d_a_l_r_v_f_p", null);
    }

    @Override
    protected String getFileName() {
        // Sent to the download work as the f_n value; it is constant, so every download request
        // for this ad carries the same name.
        return "video-temp-reward";
    }

    /**
     * This class used to eliminate the needs of multiple constructors invocation
     */
    public static class Builder {

        private Context context;
        private String appToken;
        private String adContainerToken;
        private PreferenceStore config;
        private WorkScheduler scheduler;
        private boolean testMode;
        private String serverUrl;
        private String broadcastAction;
        private Converter<Ad, ir.talriza.androidsdk.model.VideoAd> adapter;
        private AdadVideoAdListener listener;

        public Builder listener(AdadVideoAdListener adListener) {
            this.listener = adListener;
            return this;
        }

        public Builder broadcastAction(String broadcastAction) {
            this.broadcastAction = broadcastAction;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder appToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public Builder adContainerToken(String adContainerToken) {
            this.adContainerToken = adContainerToken;
            return this;
        }

        public Builder testMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        /**
         * Defaults applied here: the broadcast action from RuntimeTokens.impressionToken, the
         * shared preference store, a WorkManager-based scheduler, the built-in impression server
         * URL and a composed mapper chain. context, appToken and adContainerToken are passed
         * through without checks.
         */
        public VideoAd build() {
            if (broadcastAction == null) {
                broadcastAction = RuntimeTokens.impressionToken;
            }
            if (config == null) {
                config = SharedPreferenceStore.getInstance();
            }
            if (scheduler == null) {
                scheduler = new WorkManagerScheduler();
            }
            // An empty server URL is treated like a missing one.
            if (serverUrl == null || serverUrl.isEmpty()) {
                serverUrl = "https://adserver.example/AdServer/v1.0/Impression/";
            }
            if (adapter == null) {
                // The composed mappers become the Converter that VideoAdBase uses to turn each
                // parsed response model into an Ad.
                adapter = new AdMapper(
                        new ViewMapper(),
                        new MediaMapper(),
                        new ListMapper(
                                new ContentMapper(),
                                new ActionMapper()
                        )
                );
            }
            // The listener is the video-specific type, which VideoAdBase checks for before
            // forwarding video start and complete events.
            return new VideoAd(context, listener, appToken, adContainerToken, serverUrl, scheduler, broadcastAction, config, testMode, adapter);
        }

    }

}
