/*
 * Describes one market entry with a URL, a package name and an integer priority, and is used as an
 * element of TargetModel's market list. It is copied through an Android Parcel in the order url,
 * packageName, priority. It converts to and from a JSONObject with the keys URL, package_name and
 * priority. The URL key is upper case, unlike the other keys in these models, and toJson and
 * fromJson must keep agreeing on it.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketModel implements Parcelable {

    private final String url;
    private final String packageName;
    private final int priority;

    private MarketModel(String url, String packageName, int priority) {
        this.url = url;
        this.packageName = packageName;
        this.priority = priority;
    }

    protected MarketModel(Parcel parcel) {
        this.url = parcel.readString();
        this.packageName = parcel.readString();
        this.priority = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.packageName);
        dest.writeInt(this.priority);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The keys must match fromJson, with URL in upper case. A null url or packageName leaves its
     * key out of the object. The object exists before the first put, so it is returned even if the
     * exception handler runs.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("URL", this.url);
            jsonObject.put("package_name", this.packageName);
            jsonObject.put("priority", this.priority);
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "MarketModel toJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return jsonObject;
    }

    /**
     * URL is optional here: optString returns an empty string when it is absent, so
     * {"package_name":"p","priority":3} gives url "", packageName "p" and priority 3. A missing
     * package_name or priority makes getString or getInt throw, and the method returns null. The
     * argument must be non-null, because only JSONException is caught.
     */
    public static MarketModel fromJson(JSONObject jsonObject) {
        MarketModel marketModel = null;
        try {
            marketModel = new MarketModelBuilder()
                    .setPackageName(jsonObject.getString("package_name"))
                    .setUrl(jsonObject.optString("URL"))
                    .setPriority(jsonObject.getInt("priority"))
                    .build();
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "MarketModel fromJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return marketModel;
    }

    public static final Parcelable.Creator<MarketModel> CREATOR = new Parcelable.Creator<MarketModel>() {
        @Override
        public MarketModel createFromParcel(Parcel parcel) {
            return new MarketModel(parcel);
        }

        @Override
        public MarketModel[] newArray(int i) {
            return new MarketModel[i];
        }
    };

    public static class MarketModelBuilder {
        private String url;
        private String packageName;
        private int priority;

        public MarketModelBuilder() {
        }

        public MarketModelBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public MarketModelBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public MarketModelBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Strings stay null and priority stays 0 unless they are set.
         */
        public MarketModel build() {
            return new MarketModel(this.url, this.packageName, this.priority);
        }
    }
}
