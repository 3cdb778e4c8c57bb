/*
 * Describes the requested ad slot in an ad request: the container type code and the test mode
 * flag, set by chained setters and written to JSON. Unset values serialize as 0 and false.
 */
package ir.talriza.androidsdk.request;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEntity {
    private int containerType;

    private boolean testMode;

    public AdEntity() {
    }

    public AdEntity setContainerType(int containerType) {
        this.containerType = containerType;
        return this;
    }

    public AdEntity setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        // Both values are primitives, so both keys are always present in the result.
        JSONObject result = new JSONObject();
        result.put("AdContainerType", containerType);
        result.put("TestMode", testMode);
        return result;
    }

    @Override
    public String toString() {
        // Returns null instead of throwing when building the JSON fails, and logs the error first.
        String result = null;
        try {
            result = toJson().toString();
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK", "AdEntity toString error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return result;
    }
}
