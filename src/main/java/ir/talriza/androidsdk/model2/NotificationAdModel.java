/*
 * Extends AdModel with a NotificationModel; unlike MediaAdModel, it can also become a JSON string
 * and be parsed back. Its parcel layout is the eleven AdModel fields followed by the
 * NotificationModel. toJson nests the JSON of NotificationModel and TargetModel under
 * notification_model and target_model. fromJson hands those nested objects to
 * NotificationModel.fromJson and TargetModel.fromJson before building through
 * NotificationAdModelBuilder. Both JSON methods catch JSONException, log it and return null.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.log.Logger;

import ir.talriza.androidsdk.AdType;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdModel extends AdModel {

    private final NotificationModel notificationModel;

    /**
     * Public, unlike MediaAdModel's field constructor. notificationModel sits seventh, between
     * priceModel and errorRefreshInterval, and the remaining eleven values are forwarded to
     * AdModel.
     */
    public NotificationAdModel(String impressionId, int adId, TargetModel targetModel, int refreshInterval,
                               AdType adType, String priceModel, NotificationModel notificationModel, int errorRefreshInterval,
                               int noContentRefreshInterval, int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(impressionId, adId, targetModel, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        this.notificationModel = notificationModel;
    }

    public NotificationModel getNotificationModel() {
        return notificationModel;
    }

    /**
     * super(parcel) runs first to consume the shared fields in the order AdModel wrote them. Only
     * after that is the NotificationModel next in the parcel, matching writeToParcel.
     */
    protected NotificationAdModel(Parcel parcel) {
        super(parcel);
        this.notificationModel = parcel.readParcelable(NotificationModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.notificationModel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the JSON text, or null if a put fails. Only ad_id, ad_type, impression_id,
     * price_model, notification_model, refresh_interval and target_model are written. After a trip
     * through fromJson, errorRefreshInterval, noContentRefreshInterval and jsClientVersion come
     * back as 0, disableSdk as false and impressionUrl as null.
     */
    public String toJson() {
        JSONObject json = null;
        String jsonString = null;
        try {
            json = new JSONObject();
            json.put("ad_id", getAdId());
            // The ad type goes out as its integer code and comes back through AdType.fromCode in
            // fromJson. getAdType(), notificationModel and getTargetModel() must be non-null here,
            // because only JSONException is caught.
            json.put("ad_type", getAdType().getCode());
            json.put("impression_id", getImpressionId());
            json.put("price_model", getPriceModel());
            json.put("notification_model", this.notificationModel.toJson());
            json.put("refresh_interval", getRefreshInterval());
            json.put("target_model", getTargetModel().toJson());
            // jsonString is assigned only after every put succeeds, so any JSONException leaves
            // the return value null rather than a partial string.
            jsonString = json.toString();

        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "NotificationAdModel toJson error, " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }
        return jsonString;
    }

    /**
     * Each of ad_id, ad_type, impression_id, price_model, notification_model, refresh_interval and
     * target_model is required; a missing one throws JSONException and the result is null. Nested
     * parses can still yield null parts without failing here, because NotificationModel.fromJson
     * and TargetModel.fromJson return null instead of throwing. For example, ad_id 7 and
     * refresh_interval 60 come back as 7 and 60, while errorRefreshInterval, which is not in the
     * JSON, is 0.
     */
    public static NotificationAdModel fromJson(String jsonString) {
        NotificationAdModel notificationAdModel = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
             notificationAdModel =  new NotificationAdModel.NotificationAdModelBuilder()
                    .setAdId(jsonObject.getInt("ad_id"))
                    .setAdType(AdType.fromCode(jsonObject.getInt("ad_type")))
                    .setImpressionId(jsonObject.getString("impression_id"))
                    .setPriceModel(jsonObject.getString("price_model"))
                    .setNotificationModel(NotificationModel.fromJson(jsonObject.getJSONObject("notification_model")))
                    .setRefreshInterval(jsonObject.getInt("refresh_interval"))
                    .setTargetModel(TargetModel.fromJson(jsonObject.getJSONObject("target_model")))
                    .build();
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "NotificationAdModel fromJson error, " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }
        return notificationAdModel;
    }

    /**
     * AdModel declares no CREATOR, so this one is needed to rebuild the subclass through its
     * Parcel constructor.
     */
    public static final Parcelable.Creator<NotificationAdModel> CREATOR =
            new Parcelable.Creator<NotificationAdModel>() {
                @Override
                public NotificationAdModel createFromParcel(Parcel parcel) {
                    return new NotificationAdModel(parcel);
                }

                @Override
                public NotificationAdModel[] newArray(int i) {
                    return new NotificationAdModel[i];
                }
            };

    public static class NotificationAdModelBuilder {
        private NotificationModel notificationModel;
        private String impressionId;
        private int adId;
        private TargetModel targetModel;
        private int refreshInterval;
        private AdType adType;
        private int errorRefreshInterval;
        private int noContentRefreshInterval;
        private int jsClientVersion;
        private boolean disableSdk;
        private String impressionUrl;
        private String priceModel;

        public NotificationAdModelBuilder() {
        }

        public NotificationAdModelBuilder setNotificationModel(NotificationModel notificationModel) {
            this.notificationModel = notificationModel;
            return this;
        }

        public NotificationAdModelBuilder setImpressionId(String impressionId) {
            this.impressionId = impressionId;
            return this;
        }

        public NotificationAdModelBuilder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public NotificationAdModelBuilder setTargetModel(TargetModel targetModel) {
            this.targetModel = targetModel;
            return this;
        }

        public NotificationAdModelBuilder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public NotificationAdModelBuilder setAdType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public NotificationAdModelBuilder setPriceModel(String priceModel) {
            this.priceModel = priceModel;
            return this;
        }

        public NotificationAdModelBuilder setErrorRefreshInterval(int errorRefreshInterval) {
            this.errorRefreshInterval = errorRefreshInterval;
            return this;
        }

        public NotificationAdModelBuilder setNoContentRefreshInterval(int noContentRefreshInterval) {
            this.noContentRefreshInterval = noContentRefreshInterval;
            return this;
        }

        public NotificationAdModelBuilder setJsClientVersion(int jsClientVersion) {
            this.jsClientVersion = jsClientVersion;
            return this;
        }

        public NotificationAdModelBuilder setDisableSdk(boolean disableSdk) {
            this.disableSdk = disableSdk;
            return this;
        }

        public NotificationAdModelBuilder setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
            return this;
        }

        /**
         * No validation is done: unset references stay null, ints stay 0 and disableSdk stays
         * false. Values are passed in the constructor's order, with notificationModel seventh.
         */
        public NotificationAdModel build() {
            return new NotificationAdModel(this.impressionId, this.adId, this.targetModel, this.refreshInterval,
                    this.adType, this.priceModel, this.notificationModel, this.errorRefreshInterval, this.noContentRefreshInterval,
                    this.jsClientVersion, this.disableSdk, this.impressionUrl);
        }
    }
}
