/*
 * Holds a redirect destination as a URL and a package name. Instances come only from fromJson and
 * its builder, because the value constructor is private, and they cross Parcels as two strings.
 * Both JSON keys are optional.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Redirect implements Parcelable {
    private final String url;
    private final String packageName;

    /**
     * Private, so outside code must go through RedirectBuilder or fromJson.
     */
    private Redirect(String url,
                     String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    /**
     * Reads url and then packageName, the same order writeToParcel writes them.
     */
    protected Redirect(Parcel in) {
        url = in.readString();
        packageName = in.readString();
    }

    public static final Creator<Redirect> CREATOR = new Creator<Redirect>() {
        @Override
        public Redirect createFromParcel(Parcel in) {
            return new Redirect(in);
        }

        @Override
        public Redirect[] newArray(int size) {
            return new Redirect[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(packageName);
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public static Redirect fromJson(JSONObject jsonObject) throws JSONException {
        // optString returns an empty string for an absent key, so {"url":"x"} gives a Redirect
        // with url "x" and an empty package name rather than an error.
        return new RedirectBuilder(jsonObject.optString("url"), jsonObject.optString("packageName")).build();
    }

    /**
     * Takes both values up front; build only forwards them to the private constructor.
     */
    public static class RedirectBuilder {
        private final String url;
        private final String packageName;

        public RedirectBuilder(String url, String packageName) {
            this.url = url;
            this.packageName = packageName;
        }

        public Redirect build() {
            return new Redirect(url, packageName);
        }
    }
}
