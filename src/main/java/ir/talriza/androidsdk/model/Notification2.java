/*
 * Holds the fourteen values of a notification ad as an immutable object. It is created either from
 * a server JSON object through fromJson or from a Parcel through CREATOR. The private constructor
 * is reached only through fromJson, so that method alone decides which keys are required.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, with
 * opCode as the one int between title and smallIcon. Adding or reordering a field in one without
 * the other shifts every later value whenever the object is passed through a Parcel.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification payload of a notification ad, with the fourteen fields NotificationModel holds,
 * under the same JSON keys and in the same parcel order.
 */
public class Notification2 implements Parcelable {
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
     * Takes its arguments in the parcel order, so the argument list in fromJson mirrors the parcel
     * layout.
     */
    private Notification2(String clickUrl, String icon, String subText, String text, String title, int opCode,
                          String smallIcon, String bigPicture, String bigText,
                          String summaryText, String bigContentTitle, String deleteUrl, String sound, String viewUrl) {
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
     * A Parcel carries no field names, so the reads must follow the exact order writeToParcel
     * writes. A mismatch does not fail; it silently puts values into the wrong fields.
     */
    protected Notification2(Parcel in) {
        clickUrl = in.readString();
        icon = in.readString();
        subText = in.readString();
        text = in.readString();
        title = in.readString();
        // opCode is read as an int between title and smallIcon; reading anything else here would
        // misalign every field that follows.
        opCode = in.readInt();
        smallIcon = in.readString();
        bigPicture = in.readString();
        bigText = in.readString();
        summaryText = in.readString();
        bigContentTitle = in.readString();
        deleteUrl = in.readString();
        sound = in.readString();
        viewUrl = in.readString();
    }

    public static final Creator<Notification2> CREATOR = new Creator<Notification2>() {
        @Override
        public Notification2 createFromParcel(Parcel in) {
            return new Notification2(in);
        }

        @Override
        public Notification2[] newArray(int size) {
            return new Notification2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not needed because every field is a plain String or int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clickUrl);
        dest.writeString(icon);
        dest.writeString(subText);
        dest.writeString(text);
        dest.writeString(title);
        dest.writeInt(opCode);
        dest.writeString(smallIcon);
        dest.writeString(bigPicture);
        dest.writeString(bigText);
        dest.writeString(summaryText);
        dest.writeString(bigContentTitle);
        dest.writeString(deleteUrl);
        dest.writeString(sound);
        dest.writeString(viewUrl);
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
     * "clickUrl", "opCode", "title", "deleteUrl" and "viewUrl" are required and throw
     * JSONException when absent; the other texts default to "".
     */
    public static Notification2 fromJson(JSONObject jsonObject) throws JSONException {
        // getString and getInt throw when a key is missing. getInt also accepts numeric text and
        // fails on anything else, so an opCode of "3" parses as 3 while "abc" makes the whole
        // parse throw. optString gives an empty string for a missing key, so a payload with only
        // the five required keys yields empty icon, text and image fields rather than nulls.
        return new Notification2(jsonObject.getString("clickUrl"),
                jsonObject.optString("icon"),
                jsonObject.optString("subText"),
                jsonObject.optString("text"),
                jsonObject.getString("title"),
                jsonObject.getInt("opCode"),
                jsonObject.optString("smallIcon"),
                jsonObject.optString("bigPicture"),
                jsonObject.optString("bigText"),
                jsonObject.optString("summaryText"),
                jsonObject.optString("bigContentTitle"),
                jsonObject.getString("deleteUrl"),
                jsonObject.optString("sound"),
                jsonObject.getString("viewUrl"));
    }
}
