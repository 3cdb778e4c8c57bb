/*
 * Carries the SDK type and version strings for the "Sdk" part of an ad request. toJson writes them
 * under "SdkType" and "SdkVersion" and omits any that is null; toString returns the JSON text, or
 * null after logging a failure.
 */
package ir.talriza.androidsdk.request;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkEntity {
    private String sdkType;
    private String sdkVersion;

    public SdkEntity() {
    }

    public SdkEntity setSdkType(String sdkType) {
        this.sdkType = sdkType;
        return this;
    }

    public SdkEntity setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("SdkType", sdkType);
        result.put("SdkVersion", sdkVersion);
        return result;
    }

    @Override
    public String toString() {
        // Stays null only when toJson throws, in which case the error is logged.
        String result = null;
        try {
            result = toJson().toString();
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK",
                    "SdkEntity toString error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return result;
    }
}
