/*
 * Holds a video ad's file URL, view position and four tracking URLs as an immutable object. It is
 * built from server JSON by fromJson or restored from a Parcel through CREATOR. The Parcel
 * constructor and writeToParcel share one field order: url, the viewPosition int, then startUrl,
 * viewUrl, closeUrl and completeUrl. The two must be changed together.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video payload of a video ad: the video file URL, the position in seconds at which a view
 * counts, and the start, view, close and complete tracking URLs.
 */
public class Video implements Parcelable {
    private final String url;
    private final int viewPosition;
    private final String startUrl;
    private final String viewUrl;
    private final String closeUrl;
    private final String completeUrl;

    private Video(String url, int viewPosition, String startUrl, String viewUrl, String closeUrl,
                  String completeUrl) {
        this.url = url;
        this.viewPosition = viewPosition;
        this.startUrl = startUrl;
        this.viewUrl = viewUrl;
        this.closeUrl = closeUrl;
        this.completeUrl = completeUrl;
    }

    /**
     * Reads in the order writeToParcel writes. The int comes second, so moving it would make all
     * four tracking URLs be misread.
     */
    protected Video(Parcel in) {
        url = in.readString();
        viewPosition = in.readInt();
        startUrl = in.readString();
        viewUrl = in.readString();
        closeUrl = in.readString();
        completeUrl = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(viewPosition);
        dest.writeString(startUrl);
        dest.writeString(viewUrl);
        dest.writeString(closeUrl);
        dest.writeString(completeUrl);
    }

    public String getUrl() {
        return url;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public String getCompleteUrl() {
        return completeUrl;
    }

    /**
     * "url" is required and throws JSONException when absent; "viewPosition" defaults to 0 and
     * the tracking URLs to "".
     */
    public static Video fromJson(JSONObject jsonObject) throws JSONException {
        // Only url uses getString, so a payload missing it fails with JSONException. optInt yields
        // 0 for a missing or non-numeric viewPosition, and optString yields empty strings. For
        // example, {"url":"u"} gives position 0 and four empty tracking URLs.
        return new Video(jsonObject.getString("url"),
                jsonObject.optInt("viewPosition"),
                jsonObject.optString("startUrl"),
                jsonObject.optString("viewUrl"),
                jsonObject.optString("closeUrl"),
                jsonObject.optString("completeUrl"));
    }
}
