/*
 * A presenter for closable video ads that fills in the hooks of VideoAdBase with its own values:
 * two preference keys for the cached video url and file path, a fixed temp file name, a work tag,
 * the VIDEO_CLOSABLE container type and a filter on response ad types. The Builder collects the
 * caller's settings and supplies defaults for the rest before calling the private constructor.
 */
package ir.talriza.androidsdk;

import android.content.Context;

import ir.talriza.androidsdk.model.VideoAd;
import ir.talriza.androidsdk.model.mapper.ActionMapper;
import ir.talriza.androidsdk.model.mapper.AdMapper;
import ir.talriza.androidsdk.model.mapper.ContentMapper;
import ir.talriza.androidsdk.model.mapper.Converter;
import ir.talriza.androidsdk.model.mapper.ListMapper;
import ir.talriza.androidsdk.model.mapper.MediaMapper;
import ir.talriza.androidsdk.model.mapper.ViewMapper;
import ir.talriza.androidsdk.model2.Ad;

@SuppressWarnings("WeakerAccess")
public class ClosableVideoAdPresenter extends VideoAdBase {

    // only the builder constructs this class
    private ClosableVideoAdPresenter(Context context, AdadAdListener listener, String appToken, String adContainerToken, String serverUrl, WorkScheduler workScheduler, String broadcastAction, PreferenceStore preferenceStore, boolean testMode, Converter<Ad, VideoAd> converter) {
        super(context, listener, appToken, adContainerToken, serverUrl, workScheduler, broadcastAction, preferenceStore, testMode, converter);
    }

    @Override
    protected void saveCachedUrl(String url) {
        // Url and file path are kept under separate keys, and both are read back through the same
        // PreferenceStore.
        config.putString(appContext, "d_a_l_c_v_u", url);
    }

    @Override
    protected void saveCachedPath(String path) {
        // Stores the file path under its own key, so the url and the path can be read back
        // separately.
        config.putString(appContext, "d_a_l_c_v_f", path);
    }

    @Override
    protected String getCachedUrl() {
        // Returns null until a url has been cached.
        return config.getString(appContext, "d_a_l_c_v_u", null);
    }

    @Override
    protected String getCachedPath() {
        // Like getCachedUrl, this returns null until saveCachedPath has stored a path.
        return config.getString(appContext, "d_a_l_c_v_f", null);
    }

    @Override
    protected String getFileName() {
        // A constant, so every instance of this class reports the same temp file name.
        return "video-temp-closable";
    }

    @Override
    protected String getWorkTag() {
        // A constant, so every closable presenter shares one work tag.
        return "j_t_v_a_c";
    }

    @Override
    protected AdContainerType getAdContainerType() {
        // This type is fixed here; the Builder has no setter that changes it.
        return AdContainerType.VIDEO_CLOSABLE;
    }

    @Override
    protected boolean processResponse(AdType adType) {
        // Accepts closable and skippable video types; null and all others are rejected.
        return adType != null && (adType.equals(AdType.VIDEO_CLOSABLE) || adType.equals(AdType.VIDEO_SKIPPABLE));
    }

    /**
     * Only listener, broadcast action, context, app token, container token and test mode have
     * setters, so store, scheduler, mapper and server url always take the defaults in build.
     */
    public static class Builder {
        private Context context;
        private AdadVideoAdListener listener;
        private WorkScheduler workScheduler;
        private PreferenceStore preferenceStore;
        private Converter<Ad, VideoAd> converter;

        private String appToken;
        private String adContainerToken;
        private String serverUrl;
        private String broadcastAction;

        /**
         * Stays false unless setTestMode is called.
         */
        private boolean testMode;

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
         * Context, listener and both tokens are passed on as they are, so any that were never set
         * reach the constructor as null.
         */
        public ClosableVideoAdPresenter build() {
            // Every presenter built without a broadcast action gets the same process-wide default,
            // so such presenters share one action.
            if (this.broadcastAction == null)
                this.broadcastAction = RuntimeTokens.DEFAULT_CONTAINER_TOKEN;

            // The store is a process-wide singleton, so all presenters built here read and write
            // the same preference file.
            if (this.preferenceStore == null)
                this.preferenceStore = SharedPreferenceStore.getInstance();

            // Each build creates a new scheduler instead of sharing one.
            if (this.workScheduler == null)
                this.workScheduler = new WorkManagerScheduler();

            // Each build creates a new mapper chain: AdMapper wraps the view and media mappers and
            // a ListMapper that holds the content and action mappers.
            if (this.converter == null)
                this.converter = new AdMapper(new ViewMapper(), new MediaMapper(), new ListMapper(new ContentMapper(), new ActionMapper()));

            // An empty url counts as unset, the same as null.
            if (this.serverUrl == null || this.serverUrl.isEmpty())
                this.serverUrl = "https://adserver.sdk.example/AdServer/v1.0/Impression/";

            // Arguments go in the constructor's order; the listener set through setListener is
            // passed as the constructor's listener parameter.
            return new ClosableVideoAdPresenter(context, listener, appToken, adContainerToken, serverUrl, workScheduler, broadcastAction, preferenceStore, testMode, converter);
        }
    }
}
