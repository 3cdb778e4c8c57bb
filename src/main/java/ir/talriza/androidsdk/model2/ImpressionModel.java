package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An impression record holding the target, click URL, client id, user agent, ad id and price
 * model. Only the target and click URL are exposed through getters.
 */
public class ImpressionModel implements Parcelable {

    private final TargetModel targetModel;
    private final String clickUrl;
    private final String clientId;
    private final String userAgent;
    private final long adId;
    private final String priceModel;

    private ImpressionModel(TargetModel targetModel, String clickUrl, long adId, String clientId,
                            String userAgent, String priceModel) {
        this.targetModel = targetModel;
        this.clickUrl = clickUrl;
        this.adId = adId;
        this.clientId = clientId;
        this.userAgent = userAgent;
        this.priceModel = priceModel;
    }

    /**
     * Mirrors writeToParcel. The ad id is a long (8 bytes) between clickUrl and clientId, so
     * changing its type or position misaligns the strings after it.
     */
    protected ImpressionModel(Parcel parcel) {
        this.targetModel = parcel.readParcelable(TargetModel.class.getClassLoader());
        this.clickUrl = parcel.readString();
        this.adId = parcel.readLong();
        this.clientId = parcel.readString();
        this.userAgent = parcel.readString();
        this.priceModel = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.targetModel, flags);
        dest.writeString(this.clickUrl);
        dest.writeLong(this.adId);
        dest.writeString(this.clientId);
        dest.writeString(this.userAgent);
        dest.writeString(this.priceModel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TargetModel getTargetModel() {
        return targetModel;
    }

    public String getClickUrl() {
        return clickUrl;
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
     * Unset strings stay null and the ad id stays 0; build() performs no checks.
     */
    public static class ImpressionModelBuilder {
        private TargetModel targetModel;
        private String clickUrl;
        private long adId;
        private String clientId;
        private String userAgent;
        private String priceModel;

        public ImpressionModelBuilder() {
        }

        public ImpressionModelBuilder setTargetModel(TargetModel targetModel) {
            this.targetModel = targetModel;
            return this;
        }

        public ImpressionModelBuilder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public ImpressionModelBuilder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public ImpressionModelBuilder setPriceModel(String priceModel) {
            this.priceModel = priceModel;
            return this;
        }

        /**
         * The constructor takes adId third, ahead of clientId, which differs from the field
         * order.
         */
        public ImpressionModel build() {
            return new ImpressionModel(this.targetModel, this.clickUrl, this.adId, this.clientId, this.userAgent,
                    this.priceModel);
        }
    }
}
