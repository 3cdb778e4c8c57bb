/*
 * Gathers device identifiers for an ad request, among them the Android ID, advertising ID, MAC
 * addresses, IMEI and a uid, and writes them as one JSON object under fixed keys. Every value is
 * optional: toJson leaves out any key whose value is null. toString gives the JSON text, or null
 * after logging a failure.
 */
package ir.talriza.androidsdk.request;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class IdEntity {
    private String androidId;
    private String googleAdvertisingId;
    private String wifiMacAddress;
    private String bluetoothMacAddress;
    private String imei;
    private String deviceId;
    private String uid;

    public IdEntity() {
    }

    public IdEntity setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public IdEntity setGoogleAdvertisingId(String googleAdvertisingId) {
        this.googleAdvertisingId = googleAdvertisingId;
        return this;
    }

    public IdEntity setWifiMacAddress(String wifiMacAddress) {
        this.wifiMacAddress = wifiMacAddress;
        return this;
    }

    public IdEntity setBluetoothMacAddress(String bluetoothMacAddress) {
        this.bluetoothMacAddress = bluetoothMacAddress;
        return this;
    }

    public IdEntity setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public IdEntity setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        // All fields are strings, so a null field removes its key. An IdEntity with only
        // setAndroidId called serializes to a single "AndroidId" entry.
        JSONObject result = new JSONObject();
        result.put("AndroidId", androidId);
        result.put("GoogleAdvertisingId", googleAdvertisingId);
        result.put("WifiMacAddress", wifiMacAddress);
        result.put("BluetoothMacAddress", bluetoothMacAddress);
        result.put("IMEI", imei);
        result.put("DeviceID", deviceId);
        result.put("UId", uid);
        return result;
    }

    @Override
    public String toString() {
        // Null comes back only when toJson throws; the cause is logged first.
        String result = null;
        try {
            result = toJson().toString();
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK",
                    "IdEntity toString error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return result;
    }
}
