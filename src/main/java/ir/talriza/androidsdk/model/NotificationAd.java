/*
 * Holds one parsed notification ad reply: the ad fields shared through the parent class plus a
 * Notification2 payload. It is built from server JSON through fromJson and the nested builder, or
 * rebuilt from a Parcel. Unlike the banner parser, fromJson catches JSONException itself, logs it
 * and returns null, so callers must check for null rather than catch. Parceling appends the
 * notification after the parent's fields, and writeToParcel and the Parcel constructor must keep
 * that order.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAd extends BaseAd {
    /**
     * Notification payload; null if the builder was used without setNotification.
     */
    private final Notification2 notification;

    public NotificationAd(int status,
                          String impressionId,
                          int adId,
                          AdTarget target,
                          int refreshInterval,
                          int adType,
                          String priceModel,
                          Notification2 notification,
                          int errorRefreshInterval,
                          int noContentRefreshInterval,
                          int jsClientVersion,
                          boolean disableSdk,
                          String impressionUrl) {

        super(status, impressionId, adId, target, refreshInterval, adType, priceModel, errorRefreshInterval,
                noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        this.notification = notification;
    }

    /**
     * Reads the parent fields first, then the notification, mirroring writeToParcel.
     */
    protected NotificationAd(Parcel in) {
        super(in);
        notification = in.readParcelable(Notification2.class.getClassLoader());
    }

    /**
     * Android Parcelable factory used to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<NotificationAd> CREATOR = new Creator<NotificationAd>() {
        @Override
        public NotificationAd createFromParcel(Parcel in) {
            return new NotificationAd(in);
        }

        @Override
        public NotificationAd[] newArray(int size) {
            return new NotificationAd[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent fields before the notification so the Parcel constructor can read them
        // back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(notification, flags);
    }

    public Notification2 getNotification() {
        return notification;
    }

    /**
     * Returns null when the text is not a JSON object or a required key is missing. result is
     * assigned only after build succeeds, so a failure midway never yields a partly filled object.
     */
    public static NotificationAd fromJson(String notificationAdJsonString) {
        NotificationAd result = null;
        try {
            JSONObject jsonObject = new JSONObject(notificationAdJsonString);
            // This parser is stricter than the banner one. "status", "data" and, inside data,
            // "adId", "adType", "impressionId", "priceModel", "notification", "refreshInterval"
            // and "target" all use get and are required. Only the two fallback intervals,
            // jsClientVersion, disableSdk and impressionUrl are optional, defaulting to 0, false
            // or an empty string. For example, data without "priceModel" makes getString throw,
            // the error is logged, and the method returns null.
            JSONObject data = jsonObject.getJSONObject("data");
            result = new NotificationAdBuilder(jsonObject.getInt("status"))
                    .setAdId(data.getInt("adId"))
                    .setAdType(data.getInt("adType"))
                    .setImpressionId(data.getString("impressionId"))
                    .setPriceModel(data.getString("priceModel"))
                    .setNotification(Notification2.fromJson(data.getJSONObject("notification")))
                    .setRefreshInterval(data.getInt("refreshInterval"))
                    .setTarget(AdTarget.fromJson(data.getJSONObject("target")))
                    .setErrorRefreshInterval(data.optInt("errorRefreshInterval"))
                    .setNoContentRefreshInterval(data.optInt("noContentRefreshInterval"))
                    .setJsClientVersion(data.optInt("jsClientVersion"))
                    .setDisableSdk(data.optBoolean("disableSdk"))
                    .setImpressionUrl(data.optString("impressionUrl"))
                    .build();
        } catch (JSONException e) {
            // The exception message can be null, so the log text substitutes an empty string for
            // it.
            Logger.debug("ADAD_SDK",
                    "NotificationResponseEntity fromJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return result;
    }

    /**
     * Collects fields through chained setters. Status is fixed in the constructor because the
     * parser reads it from the top level of the JSON, not from "data". Fields left unset keep Java
     * defaults.
     */
    public static class NotificationAdBuilder {
        private final int status;
        private Notification2 notification;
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


        public NotificationAdBuilder(int status) {
            this.status = status;
        }

        public NotificationAdBuilder setNotification(Notification2 notification) {
            this.notification = notification;
            return this;
        }

        public NotificationAdBuilder setImpressionId(String impressionId) {
            this.impressionId = impressionId;
            return this;
        }

        public NotificationAdBuilder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public NotificationAdBuilder setTarget(AdTarget target) {
            this.target = target;
            return this;
        }

        public NotificationAdBuilder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public NotificationAdBuilder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public NotificationAdBuilder setPriceModel(String priceModel) {
            this.priceModel = priceModel;
            return this;
        }

        public NotificationAdBuilder setErrorRefreshInterval(int errorRefreshInterval) {
            this.errorRefreshInterval = errorRefreshInterval;
            return this;
        }

        public NotificationAdBuilder setNoContentRefreshInterval(int noContentRefreshInterval) {
            this.noContentRefreshInterval = noContentRefreshInterval;
            return this;
        }

        public NotificationAdBuilder setJsClientVersion(int jsClientVersion) {
            this.jsClientVersion = jsClientVersion;
            return this;
        }

        public NotificationAdBuilder setDisableSdk(boolean disableSdk) {
            this.disableSdk = disableSdk;
            return this;
        }

        public NotificationAdBuilder setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
            return this;
        }

        public NotificationAd build() {
            // The notification goes in the slot after priceModel, matching the NotificationAd
            // constructor. Several neighbouring arguments are plain ints, so swapping any of them
            // would still compile but mix up the values.
            return new NotificationAd(status, impressionId, adId, target, refreshInterval, adType, priceModel,
                    notification, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk,
                    impressionUrl);
        }
    }
}
