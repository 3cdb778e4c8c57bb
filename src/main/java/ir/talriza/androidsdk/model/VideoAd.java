/*
 * Represents a video ad response: a banner and a video on top of the common fields held by BaseAd.
 * fromJson takes the top-level status and reads everything else from the nested "data" object,
 * then builds the ad through the Builder. writeToParcel writes BaseAd's fields first, then the
 * banner, then the video, and the parcel constructor reads them back in that order.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAd extends BaseAd {

    /**
     * Lets the platform rebuild VideoAd instances from a parcel; each ad it creates goes through
     * the parcel constructor below.
     */
    public static final Parcelable.Creator<VideoAd> CREATOR = new Parcelable.Creator<VideoAd>() {
        @Override
        public VideoAd createFromParcel(Parcel in) {
            return new VideoAd(in);
        }

        @Override
        public VideoAd[] newArray(int size) {
            return new VideoAd[size];
        }
    };
    private final Banner banner;
    private final Video video;

    public VideoAd(int status, String impressionId, int adId, AdTarget target, int refreshInterval, int adType,
                   String priceModel, Banner banner, Video video, int errorRefreshInterval, int noContentRefreshInterval, int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(status, impressionId, adId, target, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        this.banner = banner;
        this.video = video;
    }

    /**
     * super(in) must run first because writeToParcel writes the base fields before banner and
     * video; reading in any other order would shift every later value.
     */
    protected VideoAd(Parcel in) {
        super(in);
        banner = in.readParcelable(Banner.class.getClassLoader());
        video = in.readParcelable(Video.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(banner, flags);
        dest.writeParcelable(video, flags);
    }

    public Banner getBanner() {
        return banner;
    }

    public Video getVideo() {
        return video;
    }

    /**
     * Throws JSONException when the string is not a valid JSON object, before any field is read.
     */
    public static VideoAd fromJsonString(String jsonString) throws JSONException {
        final JSONObject jsonObject = new JSONObject(jsonString);
        return fromJson(jsonObject);
    }

    public static VideoAd fromJson(JSONObject jsonObject) throws JSONException {

        // data, banner, video, adType and target are read with get* calls that throw JSONException
        // when the key is missing, so they are required; status is also required but is read from
        // the outer object.
        final JSONObject data = jsonObject.getJSONObject("data");
        final Banner banner = Banner.fromJson(data.getJSONObject("banner"));
        final Video video = Video.fromJson(data.getJSONObject("video"));


        // The opt* reads fall back to defaults instead of failing: 0 for ints, false for
        // disableSdk and an empty string for the string fields. For example, a response without
        // refreshInterval builds an ad whose refreshInterval is 0.
        return new Builder(jsonObject.getInt("status"))
                .setBanner(banner)
                .setVideo(video)
                .setAdId(data.optInt("adId"))
                .setAdType(data.getInt("adType"))
                .setImpressionId(data.optString("impressionId"))
                .setPriceModel(data.optString("priceModel"))
                .setRefreshInterval(data.optInt("refreshInterval"))
                .setTarget(AdTarget.fromJson(data.getJSONObject("target")))
                .setErrorRefreshInterval(data.optInt("errorRefreshInterval"))
                .setNoContentRefreshInterval(data.optInt("noContentRefreshInterval"))
                .setJsClientVersion(data.optInt("jsClientVersion"))
                .setDisableSdk(data.optBoolean("disableSdk"))
                .setImpressionUrl(data.optString("impressionUrl"))
                .build();
    }

    /**
     * Only status is fixed at construction. Every other field stays at its Java default (0, false
     * or null) unless its setter is called, and each setter returns the builder so calls can chain
     * in any order.
     */
    public static class Builder {

        private final int status;
        private Banner banner;
        private int adId;
        private int refreshInterval;
        private int adType;
        private String priceModel;
        private AdTarget target;
        private Video video;
        private String impressionId;
        private int errorRefreshInterval;
        private int noContentRefreshInterval;
        private int jsClientVersion;
        private boolean disableSdk;
        private String impressionUrl;

        public Builder(int status) {
            this.status = status;
        }

        public Builder setBanner(Banner banner) {
            this.banner = banner;
            return this;
        }

        public Builder setImpressionId(String impressionId) {
            this.impressionId = impressionId;
            return this;
        }

        public Builder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public Builder setTarget(AdTarget target) {
            this.target = target;
            return this;
        }

        public Builder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setPriceModel(String priceModel) {
            this.priceModel = priceModel;
            return this;
        }

        public Builder setVideo(Video video) {
            this.video = video;
            return this;
        }

        public Builder setErrorRefreshInterval(int errorRefreshInterval) {
            this.errorRefreshInterval = errorRefreshInterval;
            return this;
        }

        public Builder setNoContentRefreshInterval(int noContentRefreshInterval) {
            this.noContentRefreshInterval = noContentRefreshInterval;
            return this;
        }

        public Builder setJsClientVersion(int jsClientVersion) {
            this.jsClientVersion = jsClientVersion;
            return this;
        }

        public Builder setDisableSdk(boolean disableSdk) {
            this.disableSdk = disableSdk;
            return this;
        }

        public Builder setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
            return this;
        }

        /**
         * Passes the fields in the exact positional order of the public constructor. Banner and
         * video sit between priceModel and errorRefreshInterval, so reordering arguments of the
         * same type would silently swap values such as the refresh intervals.
         */
        public VideoAd build() {
            return new VideoAd(
                    status, impressionId, adId, target, refreshInterval, adType, priceModel, banner, video, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl
            );
        }
    }

}
