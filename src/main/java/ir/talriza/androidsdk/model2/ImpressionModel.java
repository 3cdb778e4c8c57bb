package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An impression record holding the target, tracking id, client id, user agent, timestamp and
 * referrer. Only the target and tracking id are exposed through getters.
 */
public class ImpressionModel implements Parcelable {

    private final TargetModel targetModel;
    private final String trackingId;
    private final String clientId;
    private final String userAgent;
    private final long timestamp;
    private final String referrer;

    private ImpressionModel(TargetModel targetModel, String trackingId, long timestamp, String clientId,
                            String userAgent, String referrer) {
        this.targetModel = targetModel;
        this.trackingId = trackingId;
        this.timestamp = timestamp;
        this.clientId = clientId;
        this.userAgent = userAgent;
        this.referrer = referrer;
    }

    /**
     * Mirrors writeToParcel. The timestamp is a long (8 bytes) between trackingId and clientId, so
     * changing its type or position misaligns the strings after it.
     */
    protected ImpressionModel(Parcel parcel) {
        this.targetModel = parcel.readParcelable(TargetModel.class.getClassLoader());
        this.trackingId = parcel.readString();
        this.timestamp = parcel.readLong();
        this.clientId = parcel.readString();
        this.userAgent = parcel.readString();
        this.referrer = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.targetModel, flags);
        dest.writeString(this.trackingId);
        dest.writeLong(this.timestamp);
        dest.writeString(this.clientId);
        dest.writeString(this.userAgent);
        dest.writeString(this.referrer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TargetModel getTargetModel() {
        return targetModel;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public static final Parcelable.Creator<ImpressionModel> CREATOR = new Parcelable.Creator<ImpressionModel>() {
        @Override
        public ImpressionModel createFromParcel(Parcel parcel) {
            return new ImpressionModel(parcel);
        }

        @Override
        public ImpressionModel[] newArray(int i) {
            return new ImpressionModel[i];
        }
    };

    /**
     * Unset strings stay null and the timestamp stays 0; build() performs no checks.
     */
    public static class ImpressionModelBuilder {
        private TargetModel targetModel;
        private String trackingId;
        private long timestamp;
        private String clientId;
        private String userAgent;
        private String referrer;

        public ImpressionModelBuilder() {
        }

        public ImpressionModelBuilder setTargetModel(TargetModel targetModel) {
            this.targetModel = targetModel;
            return this;
        }

        public ImpressionModelBuilder setTrackingId(String trackingId) {
            this.trackingId = trackingId;
            return this;
        }

        public ImpressionModelBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public ImpressionModelBuilder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        /**
         * The constructor takes timestamp third, ahead of clientId, which differs from the field
         * order.
         */
        public ImpressionModel build() {
            return new ImpressionModel(this.targetModel, this.trackingId, this.timestamp, this.clientId, this.userAgent,
                    this.referrer);
        }
    }
}
