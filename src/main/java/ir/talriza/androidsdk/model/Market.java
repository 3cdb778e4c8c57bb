/*
 * An immutable market entry made either by fromJson or by rebuilding it from a Parcel. The Parcel
 * holds the url, the package name, then the priority.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One market an ad target can open: its URL, package name and priority.
 */
public class Market implements Parcelable {
    private final String url;
    private final String packageName;
    private final int priority;

    private Market(String url, String packageName, int priority) {
        this.url = url;
        this.packageName = packageName;
        this.priority = priority;
    }

    /**
     * The reads must follow writeToParcel's order exactly, or the values land in the wrong fields.
     */
    protected Market(Parcel in) {
        url = in.readString();
        packageName = in.readString();
        priority = in.readInt();
    }

    public static final Creator<Market> CREATOR = new Creator<Market>() {
        @Override
        public Market createFromParcel(Parcel in) {
            return new Market(in);
        }

        @Override
        public Market[] newArray(int size) {
            return new Market[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(packageName);
        dest.writeInt(priority);
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * "packageName" is required and throws JSONException when absent; "url" defaults to "" and
     * "priority" to 0.
     */
    public static Market fromJson(JSONObject jsonObject) throws JSONException {
        // For example, {"packageName":"p"} gives url "" and priority 0, while an object without
        // "packageName" throws JSONException.
        return new Market(jsonObject.optString("url"),
                jsonObject.getString("packageName"),
                jsonObject.optInt("priority"));
    }
}
