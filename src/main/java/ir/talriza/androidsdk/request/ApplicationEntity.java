/*
 * Describes the host app in an ad request: package, display name, version, install and update
 * times, installer, and the two tokens passed in by the caller. Fields are set through chained
 * setters and written by toJson under fixed keys. Most keys are capitalized, but the last three
 * are camel case. toString wraps toJson and returns null, after logging, if serialization fails.
 */
package ir.talriza.androidsdk.request;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationEntity {
    private String packageName;
    private String token;
    private String adContainerToken;
    private String name;
    private int versionCode;
    private String versionName;
    private long firstInstalledTime;
    private long lastUpdateTime;
    private String installerPackageName;

    public ApplicationEntity() {
    }

    public ApplicationEntity setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ApplicationEntity setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public ApplicationEntity setFirstInstalledTime(long firstInstalledTime) {
        this.firstInstalledTime = firstInstalledTime;
        return this;
    }

    public ApplicationEntity setToken(String token) {
        this.token = token;
        return this;
    }

    public ApplicationEntity setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }

    public ApplicationEntity setAdContainerToken(String adContainerToken) {
        this.adContainerToken = adContainerToken;
        return this;
    }

    public ApplicationEntity setName(String name) {
        this.name = name;
        return this;
    }

    public ApplicationEntity setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public ApplicationEntity setInstallerPackageName(String installerPackageName) {
        this.installerPackageName = installerPackageName;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        // Android's JSONObject.put removes the key when given a null value. An unset string such
        // as installerPackageName is therefore left out of the object, while unset numbers still
        // appear as 0. Key case differs between entries, for example "VersionName" but
        // "firstInstalledTime", so the receiving side must match each spelling exactly.
        JSONObject result = new JSONObject();
        result.put("PackageName", packageName);
        result.put("Token", token);
        result.put("AdContainerToken", adContainerToken);
        result.put("Name", name);
        result.put("VersionCode", versionCode);
        result.put("VersionName", versionName);
        // The two times are written as raw longs with no unit conversion, exactly as the setters
        // received them.
        result.put("firstInstalledTime", firstInstalledTime);
        result.put("lastUpdateTime", lastUpdateTime);
        result.put("installerPackageName", installerPackageName);
        return result;
    }

    @Override
    public String toString() {
        // Null is returned only when toJson throws; the failure is logged first.
        String result = null;
        try {
            result = toJson().toString();
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK",
                    "ApplicationEntity toString error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return result;
    }
}
