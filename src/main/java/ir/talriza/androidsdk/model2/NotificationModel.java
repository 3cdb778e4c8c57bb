/*
 * Holds the content of one notification, thirteen strings and an integer opCode, created through
 * NotificationModelBuilder. It copies through an Android Parcel in a fixed order: clickUrl, icon,
 * subText, text, title, opCode, then the remaining eight strings. It also converts to and from a
 * JSONObject whose keys are the camel-case field names. fromJson treats clickUrl, opCode, title,
 * deleteUrl and viewUrl as required and the rest as optional, while toJson writes only the
 * non-null fields. The two methods therefore agree on keys but not on which keys may be missing.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationModel implements Parcelable {

    private final String clickUrl;
    private final String icon;
    private final String subText;
    private final String text;
    private final String title;
    private final int opCode;
    private final String smallIcon;
    private final String bigPicture;
    private final String bigText;
    private final String summaryText;
    private final String bigContentTitle;
    private final String deleteUrl;
    private final String sound;
    private final String viewUrl;

    /**
     * opCode, the single int, sits sixth among fourteen parameters. Every other argument is a
     * String, so swapping two strings at a call site compiles unnoticed.
     */
    private NotificationModel(String clickUrl, String icon, String subText, String text, String title, int opCode,
                              String smallIcon, String bigPicture, String bigText, String summaryText,
                              String bigContentTitle, String deleteUrl, String sound, String viewUrl) {
        this.clickUrl = clickUrl;
        this.icon = icon;
        this.subText = subText;
        this.text = text;
        this.title = title;
        this.opCode = opCode;
        this.smallIcon = smallIcon;
        this.bigPicture = bigPicture;
        this.bigText = bigText;
        this.summaryText = summaryText;
        this.bigContentTitle = bigContentTitle;
        this.deleteUrl = deleteUrl;
        this.sound = sound;
        this.viewUrl = viewUrl;
    }

    /**
     * Reads in the exact order of writeToParcel. opCode is the only int and is read sixth; moving
     * it would shift every string after it and read the wrong bytes as text.
     */
    protected NotificationModel(Parcel parcel) {
        this.clickUrl = parcel.readString();
        this.icon = parcel.readString();
        this.subText = parcel.readString();
        this.text = parcel.readString();
        this.title = parcel.readString();
        this.opCode = parcel.readInt();
        this.smallIcon = parcel.readString();
        this.bigPicture = parcel.readString();
        this.bigText = parcel.readString();
        this.summaryText = parcel.readString();
        this.bigContentTitle = parcel.readString();
        this.deleteUrl = parcel.readString();
        this.sound = parcel.readString();
        this.viewUrl = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clickUrl);
        dest.writeString(this.icon);
        dest.writeString(this.subText);
        dest.writeString(this.text);
        dest.writeString(this.title);
        // opCode is written between title and smallIcon, and the Parcel constructor depends on
        // that position.
        dest.writeInt(this.opCode);
        dest.writeString(this.smallIcon);
        dest.writeString(this.bigPicture);
        dest.writeString(this.bigText);
        dest.writeString(this.summaryText);
        dest.writeString(this.bigContentTitle);
        dest.writeString(this.deleteUrl);
        dest.writeString(this.sound);
        dest.writeString(this.viewUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getSubText() {
        return subText;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int getOpCode() {
        return opCode;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public String getBigText() {
        return bigText;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String getBigContentTitle() {
        return bigContentTitle;
    }

    public String getDeleteUrl() {
        return deleteUrl;
    }

    public String getSound() {
        return sound;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    /**
     * Returns null for a null argument, or when any required key (clickUrl, opCode, title,
     * deleteUrl, viewUrl) is missing, since getString and getInt throw JSONException. Optional
     * keys use optString, which yields an empty string rather than null when absent, so a missing
     * icon becomes "". For example,
     * {"clickUrl":"c","opCode":2,"title":"t","deleteUrl":"d","viewUrl":"v"} gives opCode 2, title
     * "t" and all nine optional strings as "".
     */
    public static NotificationModel fromJson(JSONObject jsonObject) {
        NotificationModel model = null;
        try {
            if (jsonObject != null) {
                model = new NotificationModel.NotificationModelBuilder()
                        .setClickUrl(jsonObject.getString("clickUrl"))
                        .setIcon(jsonObject.optString("icon"))
                        .setOpCode(jsonObject.getInt("opCode"))
                        .setSubText(jsonObject.optString("subText"))
                        .setText(jsonObject.optString("text"))
                        .setTitle(jsonObject.getString("title"))
                        .setSmallIcon(jsonObject.optString("smallIcon"))
                        .setBigPicture(jsonObject.optString("bigPicture"))
                        .setBigText(jsonObject.optString("bigText"))
                        .setBigContentTitle(jsonObject.optString("bigContentTitle"))
                        .setSummaryText(jsonObject.optString("summaryText"))
                        .setDeleteUrl(jsonObject.getString("deleteUrl"))
                        .setSound(jsonObject.optString("sound"))
                        .setViewUrl(jsonObject.getString("viewUrl"))
                        .build();
            }
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "NotificationModel fromJson error, " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }
        return model;
    }

    /**
     * put returns the same JSONObject, so the calls chain, and the object is never null because it
     * is created before the first put. A null field leaves its key absent. fromJson accepts that
     * for optional fields, reading them back as "", but returns null if clickUrl, title, deleteUrl
     * or viewUrl is absent. opCode is an int and is always present.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("clickUrl", this.clickUrl)
                    .put("icon", this.icon)
                    .put("subText", this.subText)
                    .put("opCode", this.opCode)
                    .put("text", this.text)
                    .put("title", this.title)
                    .put("smallIcon", this.smallIcon)
                    .put("bigPicture", this.bigPicture)
                    .put("bigText", this.bigText)
                    .put("summaryText", this.summaryText)
                    .put("bigContentTitle", this.bigContentTitle)
                    .put("deleteUrl", this.deleteUrl)
                    .put("sound", this.sound)
                    .put("viewUrl", this.viewUrl);
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "NotificationModel toJson error, " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }
        return jsonObject;
    }

    public static final Parcelable.Creator<NotificationModel> CREATOR =
            new Parcelable.Creator<NotificationModel>() {
                @Override
                public NotificationModel createFromParcel(Parcel parcel) {
                    return new NotificationModel(parcel);
                }

                @Override
                public NotificationModel[] newArray(int i) {
                    return new NotificationModel[i];
                }
            };

    /**
     * Unset strings stay null and opCode stays 0; build() performs no checks.
     */
    public static class NotificationModelBuilder {
        private String clickUrl;
        private String icon;
        private String subText;
        private String text;
        private String title;
        private int opCode;
        private String smallIcon;
        private String bigPicture;
        private String bigText;
        private String summaryText;
        private String bigContentTitle;
        private String deleteUrl;
        private String sound;
        private String viewUrl;

        public NotificationModelBuilder() {
        }

        public NotificationModelBuilder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public NotificationModelBuilder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public NotificationModelBuilder setSubText(String subText) {
            this.subText = subText;
            return this;
        }

        public NotificationModelBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public NotificationModelBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NotificationModelBuilder setOpCode(int opCode) {
            this.opCode = opCode;
            return this;
        }

        public NotificationModelBuilder setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public NotificationModelBuilder setBigPicture(String bigPicture) {
            this.bigPicture = bigPicture;
            return this;
        }

        public NotificationModelBuilder setBigText(String bigText) {
            this.bigText = bigText;
            return this;
        }

        public NotificationModelBuilder setSummaryText(String summaryText) {
            this.summaryText = summaryText;
            return this;
        }

        public NotificationModelBuilder setBigContentTitle(String bigContentTitle) {
            this.bigContentTitle = bigContentTitle;
            return this;
        }

        public NotificationModelBuilder setDeleteUrl(String deleteUrl) {
            this.deleteUrl = deleteUrl;
            return this;
        }

        public NotificationModelBuilder setSound(String sound) {
            this.sound = sound;
            return this;
        }

        public NotificationModelBuilder setViewUrl(String viewUrl) {
            this.viewUrl = viewUrl;
            return this;
        }

        /**
         * Arguments follow the constructor's order, with opCode sixth among otherwise String
         * values.
         */
        public NotificationModel build() {
            return new NotificationModel(this.clickUrl, this.icon, this.subText, this.text, this.title, this.opCode,
                    this.smallIcon, this.bigPicture, this.bigText, this.summaryText, this.bigContentTitle, this.deleteUrl,
                    this.sound, this.viewUrl);
        }
    }
}
