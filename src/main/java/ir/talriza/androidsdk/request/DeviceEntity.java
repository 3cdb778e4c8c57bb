/*
 * Describes the device in an ad request: screen size and density, locale, model, brand and device
 * name, network kind and Wi-Fi state, OS type and version, carrier, media and orientation. Values
 * are set through chained setters, and toJson writes each one under a fixed capitalized key.
 * toString returns that JSON text, or null after logging a failure.
 */
package ir.talriza.androidsdk.request;

import com.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEntity {
    private int dpi;
    private String locale;
    private String model;
    private int screenWidth;
    private String device;
    private int screenHeight;
    private String network;
    private boolean wifi;
    private String osType;
    private String osVersion;
    private String media;
    private String brand;
    private String carrier;
    private String orientation;

    public DeviceEntity() {
    }

    /**
     * Each setter returns this, so a DeviceEntity can be filled in one expression, as
     * RequestEntity.createRequest does.
     */
    public DeviceEntity setDpi(int dpi) {
        this.dpi = dpi;
        return this;
    }

    public DeviceEntity setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public DeviceEntity setWifi(boolean wifi) {
        this.wifi = wifi;
        return this;
    }

    public DeviceEntity setModel(String model) {
        this.model = model;
        return this;
    }

    public DeviceEntity setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        return this;
    }

    public DeviceEntity setDevice(String device) {
        this.device = device;
        return this;
    }

    public DeviceEntity setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        return this;
    }

    public DeviceEntity setNetwork(String network) {
        this.network = network;
        return this;
    }

    public DeviceEntity setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    public DeviceEntity setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public DeviceEntity setMedia(String media) {
        this.media = media;
        return this;
    }

    public DeviceEntity setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public DeviceEntity setCarrier(String carrier) {
        this.carrier = carrier;
        return this;
    }

    public DeviceEntity setOrientation(String orientation) {
        this.orientation = orientation;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        // Numbers and the Wi-Fi flag are always written, as 0 and false when unset. A null string
        // removes its key, so a device whose carrier was never set has no "Carrier" entry at all.
        JSONObject result = new JSONObject();
        result.put("Dpi", dpi);
        result.put("Locale", locale);
        result.put("Model", model);
        result.put("ScreenWidth", screenWidth);
        result.put("ScreenHeight", screenHeight);
        result.put("Device", device);
        result.put("Network", network);
        result.put("Wifi", wifi);
        result.put("OsType", osType);
        result.put("OsVersion", osVersion);
        result.put("Media", media);
        result.put("Brand", brand);
        result.put("Carrier", carrier);
        result.put("Orientation", orientation);
        return result;
    }

    @Override
    public String toString() {
        // Returns null only if building the JSON fails; the error is logged and not rethrown.
        String result = null;
        try {
            result = toJson().toString();
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK",
                    "DeviceEntity toString error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return result;
    }
}
