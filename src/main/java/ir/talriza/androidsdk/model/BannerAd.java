/*
 * Holds one parsed banner ad reply: the ad fields shared through the parent class plus a Banner
 * payload. It is built either from server JSON, through fromJson and the nested builder, or
 * rebuilt from an Android Parcel. fromJson reads the top-level "status" and a required "data"
 * object, hands each value to a builder setter, and build passes them all to the constructor in
 * one call. Parceling appends the banner after the parent's fields, so writeToParcel and the
 * Parcel constructor must keep the same order.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAd extends BaseAd {
    /**
     * Banner payload; final and set only by a constructor, and null if the builder was used
     * without setBanner.
     */
    private final Banner banner;

    public BannerAd(int status,
                    String impressionId,
                    int adId,
                    AdTarget target,
                    int refreshInterval,
                    int adType,
                    String priceModel,
                    Banner banner,
                    int errorRefreshInterval,
                    int noContentRefreshInterval,
                    int jsClientVersion,
                    boolean disableSdk,
                    String impressionUrl) {

        super(status, impressionId, adId, target, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        this.banner = banner;
    }

    /**
     * Reads the parent fields first through super(in) and then the banner, mirroring
     * writeToParcel; any other order would assign bytes to the wrong fields.
     */
    protected BannerAd(Parcel in) {
        super(in);
        banner = in.readParcelable(Banner.class.getClassLoader());
    }

    /**
     * Factory the Android Parcelable contract requires to recreate instances and arrays when the
     * object crosses a Parcel.
     */
    public static final Creator<BannerAd> CREATOR = new Creator<BannerAd>() {
        @Override
        public BannerAd createFromParcel(Parcel in) {
            return new BannerAd(in);
        }

        @Override
        public BannerAd[] newArray(int size) {
            return new BannerAd[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so the Parcel constructor can read them back with super(in)
        // before the banner.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(banner, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Banner getBanner() {
        return banner;
    }

    /**
     * Parses the raw text and delegates; malformed text or a missing required key reaches the
     * caller as JSONException rather than being logged.
     */
    public static BannerAd fromJson(String bannerAdJsonString) throws JSONException {
        return fromJson(new JSONObject(bannerAdJsonString));
    }

    public static BannerAd fromJson(JSONObject jsonObject) throws JSONException {
        // Lookups with get throw when the key is absent, so "status", "data", "data.banner",
        // "data.adType" and "data.target" are required. The opt lookups fall back to 0, false or
        // an empty string. For example, a reply with only status, adType, banner and target inside
        // data still builds, with adId 0 and disableSdk false, provided Banner and AdTarget parse
        // their objects.
        JSONObject data = jsonObject.getJSONObject("data");
        return new BannerAdBuilder(jsonObject.getInt("status"))
                .setBanner(Banner.fromJson(data.getJSONObject("banner")))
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
     * Collects fields through chained setters. Status is fixed at construction because the parser
     * reads it from the top level rather than from "data". Fields left unset keep Java defaults:
     * null for objects, 0 for ints, false for the flag.
     */
    public static class BannerAdBuilder {
        private final int status;
        private Banner banner;
        private String impressionId;
        private int adId;
        private AdTarget target;
        private int refreshInterval;
        private int adType;
        private String priceModel;
        private int errorRefreshInterval;
        private int noContentRefreshInterval;
        private int jsClientVersion;
        private boolean disableSdk;
        private String impressionUrl;

        public BannerAdBuilder(int status) {
            this.status = status;
        }

        public BannerAdBuilder setBanner(Banner banner) {
            this.banner = banner;
            return this;
        }

        public BannerAdBuilder setImpressionId(String impressionId) {
            this.impressionId = impressionId;
            return this;
        }

        public BannerAdBuilder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public BannerAdBuilder setTarget(AdTarget target) {
            this.target = target;
            return this;
        }

        public BannerAdBuilder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public BannerAdBuilder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public BannerAdBuilder setPriceModel(String priceModel) {
            this.priceModel = priceModel;
            return this;
        }

        public BannerAdBuilder setErrorRefreshInterval(int errorRefreshInterval) {
            this.errorRefreshInterval = errorRefreshInterval;
            return this;
        }

        public BannerAdBuilder setNoContentRefreshInterval(int noContentRefreshInterval) {
            this.noContentRefreshInterval = noContentRefreshInterval;
            return this;
        }

        public BannerAdBuilder setJsClientVersion(int jsClientVersion) {
            this.jsClientVersion = jsClientVersion;
            return this;
        }

        public BannerAdBuilder setDisableSdk(boolean disableSdk) {
            this.disableSdk = disableSdk;
            return this;
        }

        public BannerAdBuilder setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
            return this;
        }

        public BannerAd build() {
            // Creates a new BannerAd on each call, so one builder can produce several equal
            // instances.
            return new BannerAd(status, impressionId, adId, target, refreshInterval, adType, priceModel, banner, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        }
    }
}
