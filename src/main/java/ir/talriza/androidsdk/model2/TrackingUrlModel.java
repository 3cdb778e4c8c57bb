package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A URL paired with the id of its ad. Only the URL has a getter. The parcel order is url, then
 * adId as a long.
 */
public class TrackingUrlModel implements Parcelable {

    private final String url;
    private final long adId;

    public TrackingUrlModel(String url, long adId) {
        this.url = url;
        this.adId = adId;
    }

    protected TrackingUrlModel(Parcel parcel) {
        this.url = parcel.readString();
        this.adId = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeLong(this.adId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public static final Parcelable.Creator<TrackingUrlModel> CREATOR = new Parcelable.Creator<TrackingUrlModel>() {
        @Override
        public TrackingUrlModel createFromParcel(Parcel parcel) {
            return new TrackingUrlModel(parcel);
        }

        @Override
        public TrackingUrlModel[] newArray(int i) {
            return new TrackingUrlModel[i];
        }
    };

    /**
     * adId stays 0 and url stays null when not set.
     */
    public static class TrackingUrlModelBuilder {
        private String url;
        private long adId;

        public TrackingUrlModelBuilder() {}

        public TrackingUrlModelBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public TrackingUrlModelBuilder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public TrackingUrlModel build() {
            return new TrackingUrlModel(this.url, this.adId);
        }
    }
}
