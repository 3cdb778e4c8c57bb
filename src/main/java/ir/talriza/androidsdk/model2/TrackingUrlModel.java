package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A URL paired with a delay in milliseconds. Only the URL has a getter. The parcel order is url,
 * then delayMillis as a long.
 */
public class TrackingUrlModel implements Parcelable {

    private final String url;
    private final long delayMillis;

    public TrackingUrlModel(String url, long delayMillis) {
        this.url = url;
        this.delayMillis = delayMillis;
    }

    protected TrackingUrlModel(Parcel parcel) {
        this.url = parcel.readString();
        this.delayMillis = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeLong(this.delayMillis);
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
     * delayMillis stays 0 and url stays null when not set.
     */
    public static class TrackingUrlModelBuilder {
        private String url;
        private long delayMillis;

        public TrackingUrlModelBuilder() {}

        public TrackingUrlModelBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public TrackingUrlModelBuilder setDelayMillis(long delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public TrackingUrlModel build() {
            return new TrackingUrlModel(this.url, this.delayMillis);
        }
    }
}
