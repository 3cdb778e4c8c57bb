/*
 * Supplies VideoAdBase's hooks for the general video slot. These are a fixed work tag, the VIDEO
 * container type, the set of accepted ad types, two preference keys for the cached video URL and
 * local path, and a fixed file name. Every instance returns the same values, so all GeneralVideoAd
 * objects share one tag, one pair of keys and one file name. Builder collects the caller's
 * settings and fills defaults for the rest before it calls the constructor.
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
import ir.talriza.androidsdk.model.VideoAd;

/**
 * Video controller that accepts only the closable, skippable and reward video types. Its cached
 * URL and path live under its own preference keys.
 */
public class GeneralVideoAd extends VideoAdBase {

    /**
     * Every argument goes to VideoAdBase unchanged; this constructor adds no checks of its own.
     */
    public GeneralVideoAd(Context context, AdadAdListener adListener, String appToken,
                       String adContainerToken, String baseUrl, WorkScheduler workScheduler,
                       String broadcastAction, PreferenceStore preferenceStore, boolean testMode,
                       Converter<Ad, VideoAd> converter) {
        super(context, adListener, appToken, adContainerToken, baseUrl, workScheduler, broadcastAction, preferenceStore, testMode, converter);
    }

    @Override
    protected String getWorkTag() {
        // The same constant is returned for every instance.
        return "j_t_g_v_a";
    }

    @Override
    protected AdContainerType getAdContainerType() {
        return AdContainerType.VIDEO;
    }

    @Override
    protected boolean processResponse(AdType adType) {
        // Only these three types return true. Any other AdType returns false, and a null adType
        // throws NullPointerException because equals is called on it.
        return (adType.equals(AdType.VIDEO_CLOSABLE) ||
                adType.equals(AdType.VIDEO_SKIPPABLE) ||
                adType.equals(AdType.VIDEO_REWARD));
    }

    @Override
    protected void saveCachedUrl(String url) {
        // The URL and the path are written under separate keys through the base class's config and
        // appContext, so each can be read back on its own.
        config.putString(appContext, "d_a_l_g_v_u", url);
    }

    @Override
    protected void saveCachedPath(String path) {
        config.putString(appContext, "d_a_l_g_v_p", path);
    }

    @Override
    protected String getCachedUrl() {
        // Returns null when nothing has been cached yet.
        return config.getString(appContext, "d_a_l_g_v_u", null);
    }

    @Override
    protected String getCachedPath() {
        // As with the URL, this returns null when no path has been saved yet.
        return config.getString(appContext, "d_a_l_g_v_p", null);
    }

    @Override
    protected String getFileName() {
        // Fixed file name for this controller's downloaded video.
        return "video-temp-general";
    }

    /**
     * The listener must be an AdadVideoAdListener, which is passed on as the plain AdadAdListener.
     */
    public static class Builder {

        private Context context;
        private AdadVideoAdListener listener;
        private String appToken;
        private String adContainerToken;
        private String broadcastAction;
        /**
         * This field, together with baseUrl, workScheduler and converter, has no setter in this
         * Builder, so build fills all four with its defaults.
         */
        private PreferenceStore preferenceStore;
        /**
         * testMode is false unless setTestMode is called.
         */
        private boolean testMode;
        private String baseUrl;
        private WorkScheduler workScheduler;
        private Converter<Ad, VideoAd> converter;

        public Builder setListener(AdadVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBroadcastAction(String broadcastAction) {
            this.broadcastAction = broadcastAction;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public Builder setAdContainerToken(String adContainerToken) {
            this.adContainerToken = adContainerToken;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        /**
         * build does not check context, appToken, adContainerToken or listener for null. It writes
         * the defaults it picks back into the builder's fields, so a second build from the same
         * Builder reuses them.
         */
        public GeneralVideoAd build() {
            // Only a null broadcast action falls back to the impression token; an empty one is kept.
            if (broadcastAction == null)
                broadcastAction = RuntimeTokens.impressionToken;
            if (preferenceStore == null)
                preferenceStore = SharedPreferenceStore.getInstance();
            if (workScheduler == null)
                workScheduler = new WorkManagerScheduler();
            // Both a null and an empty baseUrl are replaced by the default impression endpoint.
            if (baseUrl == null || baseUrl.isEmpty())
                baseUrl = "https://adserver.example/AdServer/v1.0/Impression/";
            // Default converter from VideoAd responses to Ad.
            if (converter == null)
                converter = new AdMapper(new ViewMapper(), new MediaMapper(), new ListMapper(new ContentMapper(), new ActionMapper()));
            // The AdadVideoAdListener is passed in the constructor's plain AdadAdListener slot.
            return new GeneralVideoAd(context, listener, appToken, adContainerToken, baseUrl, workScheduler, broadcastAction, preferenceStore, testMode, converter);
        }
    }
}
