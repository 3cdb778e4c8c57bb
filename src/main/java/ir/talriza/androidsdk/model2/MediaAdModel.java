/*
 * Extends AdModel with one MediaContent value. Its parcel layout is the eleven AdModel fields
 * followed by the MediaContent. CREATOR rebuilds instances through the Parcel constructor, which
 * lets AdModel read its part first. New instances otherwise come only from MediaAdModelBuilder,
 * because the field constructor is private, and there is no JSON form.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.androidsdk.AdType;

public class MediaAdModel extends AdModel {

    private final MediaContent mediaContent;

    /**
     * mediaContent is taken seventh, between priceModel and errorRefreshInterval, and kept here.
     * The other eleven values go to AdModel in AdModel's own argument order.
     */
    private MediaAdModel(String impressionId, int adId, TargetModel targetModel, int refreshInterval, AdType adType,
                         String priceModel, MediaContent mediaContent, int errorRefreshInterval, int noContentRefreshInterval,
                         int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(impressionId, adId, targetModel, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval,
                jsClientVersion, disableSdk, impressionUrl);
        this.mediaContent = mediaContent;
    }

    /**
     * super(parcel) must run first because writeToParcel writes the AdModel fields before
     * mediaContent. Reading mediaContent first would consume the impressionId slot and misalign
     * every later read.
     */
    protected MediaAdModel(Parcel parcel) {
        super(parcel);
        this.mediaContent = parcel.readParcelable(MediaContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after all shared fields, to mirror the Parcel constructor. A null
        // mediaContent is written as a null marker and reads back as null.
        dest.writeParcelable(this.mediaContent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * AdModel is abstract and declares no CREATOR, so this subclass needs its own for Parcel to
     * rebuild it.
     */
    public static final Parcelable.Creator<MediaAdModel> CREATOR = new Parcelable.Creator<MediaAdModel>() {
        @Override
        public MediaAdModel createFromParcel(Parcel parcel) {
            return new MediaAdModel(parcel);
        }

        @Override
        public MediaAdModel[] newArray(int i) {
            return new MediaAdModel[i];
        }
    };

    /**
     * Unset fields keep Java defaults: null for references, 0 for ints and false for disableSdk.
     * build() does no validation, so missing values reach the model unchanged.
     */
    public static class MediaAdModelBuilder {
        private String impressionId;
        private int adId;
        private TargetModel targetModel;
        private int refreshInterval;
        private AdType adType;
        private MediaContent mediaContent;
        private int errorRefreshInterval;
        private int noContentRefreshInterval;
        private int jsClientVersion;
        private boolean disableSdk;
        private String impressionUrl;
        private String priceModel;

        public MediaAdModelBuilder() {
        }

        public MediaAdModelBuilder setMediaContent(MediaContent mediaContent) {
            this.mediaContent = mediaContent;
            return this;
        }

        public MediaAdModelBuilder setImpressionId(String impressionId) {
            this.impressionId = impressionId;
            return this;
        }

        public MediaAdModelBuilder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public MediaAdModelBuilder setTargetModel(TargetModel targetModel) {
            this.targetModel = targetModel;
            return this;
        }

        public MediaAdModelBuilder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public MediaAdModelBuilder setAdType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public MediaAdModelBuilder setPriceModel(String priceModel) {
            this.priceModel = priceModel;
            return this;
        }

        public MediaAdModelBuilder setErrorRefreshInterval(int errorRefreshInterval) {
            this.errorRefreshInterval = errorRefreshInterval;
            return this;
        }

        public MediaAdModelBuilder setNoContentRefreshInterval(int noContentRefreshInterval) {
            this.noContentRefreshInterval = noContentRefreshInterval;
            return this;
        }

        public MediaAdModelBuilder setJsClientVersion(int jsClientVersion) {
            this.jsClientVersion = jsClientVersion;
            return this;
        }

        public MediaAdModelBuilder setDisableSdk(boolean disableSdk) {
            this.disableSdk = disableSdk;
            return this;
        }

        public MediaAdModelBuilder setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
            return this;
        }

        public MediaAdModel build() {
            // Passes mediaContent seventh to match the private constructor. Four of the arguments
            // after it are ints (three intervals and jsClientVersion), so swapping two of them
            // would still compile and would store the wrong values.
            return new MediaAdModel(impressionId, adId, targetModel, refreshInterval, adType, priceModel,
                    mediaContent, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        }
    }
}
