/*
 * An immutable value made either by fromJson or by rebuilding it from a Parcel. writeToParcel and
 * the Parcel constructor use one fixed order: width and height as ints, then the container type
 * and the impression, click and close actions as strings.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner payload of a banner or video ad: its size in dp, the container type the js client shows,
 * and the impression, click and close tracking URLs.
 */
public class Banner implements Parcelable {
    private final int width;
    private final int height;
    private final String containerType;
    private final String impressionAction;
    private final String clickAction;
    private final String closeAction;

    private Banner(int width, int height, String containerType, String impressionAction,
                   String clickAction, String closeAction) {
        this.width = width;
        this.height = height;
        this.containerType = containerType;
        this.impressionAction = impressionAction;
        this.clickAction = clickAction;
        this.closeAction = closeAction;
    }

    /**
     * The reads must follow writeToParcel's order exactly. Reordering either side would silently
     * put values into the wrong fields.
     */
    protected Banner(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        containerType = in.readString();
        impressionAction = in.readString();
        clickAction = in.readString();
        closeAction = in.readString();
    }

    /**
     * Android's Parcelable machinery uses this CREATOR to rebuild Banner objects and arrays, such
     * as one read from an intent extra.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(containerType);
        dest.writeString(impressionAction);
        dest.writeString(clickAction);
        dest.writeString(closeAction);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getContainerType() {
        return containerType;
    }

    public String getImpressionAction() {
        return impressionAction;
    }

    public String getClickAction() {
        return clickAction;
    }

    public String getCloseAction() {
        return closeAction;
    }

    /**
     * "width", "height" and "containerType" are required and throw JSONException when absent; the
     * three action URLs default to "".
     */
    public static Banner fromJson(JSONObject jsonObject) throws JSONException {
        // For example, {"width":320,"height":50,"containerType":"x"} gives a 320 by 50 Banner
        // whose three action strings are all "".
        return new Banner(jsonObject.getInt("width"),
                jsonObject.getInt("height"),
                jsonObject.getString("containerType"),
                jsonObject.optString("impressionAction"),
                jsonObject.optString("clickAction"),
                jsonObject.optString("closeAction"));
    }
}
