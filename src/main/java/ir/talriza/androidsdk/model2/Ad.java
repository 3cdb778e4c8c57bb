/*
 * Defines Ad, which is built through its Builder and sent between components as a Parcelable. The
 * parcel form is the AdModel part written by the superclass, followed by the video and banner, and
 * CREATOR rebuilds an Ad from it.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.androidsdk.AdType;

/**
 * Ad model that adds a View2 video and a MediaContent banner to the fields AdModel carries.
 * Instances are immutable and come only from Builder or from a Parcel.
 */
public class Ad extends AdModel {
    private final View2 video;
    private final MediaContent banner;
    /**
     * Required by Parcelable. It builds each Ad through the protected Parcel constructor, so
     * parcel reading has one code path.
     */
    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };

    /**
     * Every argument but video and banner goes to AdModel unchanged.
     */
    private Ad(String impressionId, int adId, TargetModel target, int refreshInterval, AdType adType, String priceModel, View2 video, MediaContent banner, int errorRefreshInterval, int noContentRefreshInterval, int jsClientVersion, boolean disableSdk, String impressionUrl) {
        // The superclass takes a different argument order from this constructor, since video and
        // banner are removed from the middle of the list.
        super(impressionId, adId, target, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        this.video = video;
        this.banner = banner;
    }

    /**
     * Reads in the same order writeToParcel writes: AdModel fields first, then video, then banner.
     * Changing one side alone shifts every later read.
     */
    protected Ad(Parcel in) {
        super(in);
        this.video = in.readParcelable(View2.class.getClassLoader());
        this.banner = in.readParcelable(MediaContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records a null video or banner as a null entry, and readParcelable
        // returns null for it, so ads without media survive the round trip.
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.banner, flags);
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the written contents.
        return 0;
    }

    public View2 getVideo() {
        return video;
    }

    public MediaContent getBanner() {
        return banner;
    }

    /**
     * Setters are optional and chainable. Anything unset stays at its Java default (null, 0 or
     * false), and build performs no validation.
     */
    public static class Builder {
        private String impressionId;
        private int adId;
        private TargetModel target;
        private int refreshInterval;
        private AdType adType;
        private String priceModel;
        private View2 video;
        private MediaContent banner;
        private int errorRefreshInterval;
        private int noContentRefreshInterval;
        private int jsClientVersion;
        private boolean disableSdk;
        private String impressionUrl;

        public Builder setVideo(View2 video) {
            this.video = video;

            return this;
        }

        public Builder setBanner(MediaContent banner) {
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

        public Builder setTargetModel(TargetModel target) {
            this.target = target;

            return this;
        }

        public Builder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;

            return this;
        }

        public Builder setAdType(AdType adType) {
            this.adType = adType;

            return this;
        }

        public Builder setPriceModel(String priceModel) {
            this.priceModel = priceModel;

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

        public Ad build() {
            // Many parameters here are int or String next to each other, so swapping two of them
            // still compiles. The order has to match the private constructor exactly.
            return new Ad(impressionId, adId, target, refreshInterval, adType, priceModel, video, banner, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        }
    }
}
