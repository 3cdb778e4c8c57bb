/*
 * Holds an app's URL and package name, built through AppModelBuilder, and converts it both to an
 * Android Parcel and to a JSONObject with the keys url and package_name. Both JSON methods catch
 * JSONException and pass the message to Logger.debug. fromJson then returns null, while toJson
 * returns the object as built so far.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppModel implements Parcelable {

    private final String url;
    private final String packageName;

    private AppModel(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    protected AppModel(Parcel parcel) {
        this.url = parcel.readString();
        this.packageName = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.packageName);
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
     * The object is created before any put, so the result is never null. With org.json, a put with
     * a null value leaves that key absent, and fromJson then rejects the output because both keys
     * are required.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("url", this.url);
            jsonObject.put("package_name", this.packageName);
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "AppModel toJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return jsonObject;
    }

    /**
     * Returns null for a null argument, or when package_name or url is missing, since getString
     * throws JSONException for a missing key. For example, {"url":"u"} alone yields null.
     */
    public static AppModel fromJson(JSONObject jsonObject) {
        AppModel appModel = null;
        try {
            if (jsonObject != null) {
                appModel = new AppModelBuilder()
                        .setPackageName(jsonObject.getString("package_name"))
                        .setUrl(jsonObject.getString("url"))
                        .build();
            }
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "AppModel fromJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return appModel;
    }

    public static final Parcelable.Creator<AppModel> CREATOR = new Parcelable.Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel parcel) {
            return new AppModel(parcel);
        }

        @Override
        public AppModel[] newArray(int i) {
            return new AppModel[i];
        }
    };

    public static class AppModelBuilder {
        private String url;
        private String packageName;

        public AppModelBuilder() {
        }

        public AppModelBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public AppModelBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * No checks are made; unset fields stay null.
         */
        public AppModel build() {
            return new AppModel(this.url, this.packageName);
        }
    }
}
