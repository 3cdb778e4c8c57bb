/*
 * Assembles the full ad request body from six parts (ids, app, SDK, ad slot, device, location)
 * plus a digest and an extras string. createRequest fills every part from context helpers and the
 * caller's arguments. toJson then calls each part's own toJson and nests the results under
 * capitalized keys. toString pretty-prints the result and returns null if JSON building fails.
 */
package ir.talriza.androidsdk.request;

import android.content.Context;

import com.log.Logger;

import ir.talriza.androidsdk.AdContainerType;
import ir.talriza.androidsdk.device.DeviceIds;
import ir.talriza.androidsdk.device.DeviceInfo;
import ir.talriza.androidsdk.device.PackageInfoUtils;
import ir.talriza.androidsdk.device.SdkInfo;
import ir.talriza.androidsdk.location.LocationInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestEntity {

    /**
     * The six part fields have no defaults and must all be set before toJson is called.
     */
    private IdEntity id;
    private ApplicationEntity application;
    private SdkEntity sdk;
    private AdEntity ad;
    private DeviceEntity device;
    private LocationEntity location;
    private String digest;
    private String extras;

    public RequestEntity() {
    }

    public RequestEntity setId(IdEntity id) {
        this.id = id;
        return this;
    }

    public RequestEntity setApplication(ApplicationEntity application) {
        this.application = application;
        return this;
    }

    public RequestEntity setSdk(SdkEntity sdk) {
        this.sdk = sdk;
        return this;
    }

    public RequestEntity setAd(AdEntity ad) {
        this.ad = ad;
        return this;
    }

    public RequestEntity setDevice(DeviceEntity device) {
        this.device = device;
        return this;
    }

    public RequestEntity setLocation(LocationEntity location) {
        this.location = location;
        return this;
    }

    public RequestEntity setDigest(String digest) {
        this.digest = digest;
        return this;
    }

    /**
     * Same effect as withExtras, but returns nothing, so it cannot be used inside a setter chain.
     */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    public RequestEntity withExtras(String extras) {
        this.extras = extras;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        // An unset part is dereferenced here and throws NullPointerException. That is not a
        // JSONException, so it also escapes toString. A null digest or extras only drops that key,
        // because put removes a key given null.
        JSONObject result = new JSONObject();
        result.put("Id", id.toJson());
        result.put("Application", application.toJson());
        result.put("Sdk", sdk.toJson());
        result.put("Ad", ad.toJson());
        result.put("Device", device.toJson());
        result.put("Location", location.toJson());
        result.put("Digest", digest);
        result.put("Extras", extras);
        return result;
    }

    @Override
    public String toString() {
        String result = null;
        try {
            // An indent factor of 2 spreads the nested object over several lines;
            // toJson().toString() gives the compact form.
            result = toJson().toString(2);
        } catch (JSONException e) {
            Logger.debug("ADAD_SDK",
                    "RequestEntity toString error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return result;
    }

    /**
     * Builds a request in one chain that sets all six parts, so toJson on the result does not hit
     * a missing part. token, adContainerToken and extras pass through unchanged, and a null among
     * them only drops the matching key.
     */
    public static RequestEntity createRequest(final Context context,
                                              final String token,
                                              final String adContainerToken,
                                              final AdContainerType adContainerType,
                                              final boolean testMode,
                                              final String extras) {
        // The parts are independent, so the order of the chained setters does not change the JSON.
        // The digest is set to null, which drops the "Digest" key. The IMEI slot is filled from
        // DeviceIds.getDeviceId, and the helpers are called once per value, for example
        // DeviceIds.getInstance(context) six times. AdEntity receives adContainerType.getCode(),
        // so a null container type throws NullPointerException here.
        return new RequestEntity()
                .setSdk(new SdkEntity()
                        .setSdkType(SdkInfo.getSdkType())
                        .setSdkVersion(SdkInfo.getSdkVersion()))
                .setLocation(new LocationEntity()
                        .setEncrypted(LocationInfo.getInstance(context).getEncrypted())
                        .setLongitude(LocationInfo.getInstance(context).getLongitude())
                        .setLatitude(LocationInfo.getInstance(context).getLatitude()))
                .setId(new IdEntity()
                        .setAndroidId(DeviceIds.getInstance(context).getAndroidId())
                        .setGoogleAdvertisingId(DeviceIds.getInstance(context).getAdvertisingId())
                        .setUid(DeviceIds.getInstance(context).getUid())
                        .setBluetoothMacAddress(DeviceIds.getInstance(context).getBluetoothAddress())
                        .setImei(DeviceIds.getInstance(context).getDeviceId())
                        .setWifiMacAddress(DeviceIds.getInstance(context).getMacAddress()))
                .withExtras(extras)
                .setDigest(null)
                .setDevice(new DeviceEntity()
                        .setDevice(DeviceInfo.getDeviceName())
                        .setBrand(DeviceInfo.getManufacturer())
                        .setCarrier(DeviceInfo.getCarrier(context))
                        .setDpi(DeviceInfo.getDpi(context))
                        .setWifi(DeviceInfo.isWifi(context))
                        .setMedia(DeviceInfo.getMediaInfo(context).getMedia())
                        .setModel(DeviceInfo.getModel())
                        .setNetwork(DeviceInfo.getNetworkType(context))
                        .setOrientation(DeviceInfo.getOrientation(context))
                        .setOsType(DeviceInfo.getOsType())
                        .setOsVersion(DeviceInfo.getOsVersion())
                        .setScreenWidth(DeviceInfo.getScreenWidth(context))
                        .setScreenHeight(DeviceInfo.getScreenHeight(context))
                        .setLocale(DeviceInfo.getLocale(context)))
                .setApplication(new ApplicationEntity()
                        .setAdContainerToken(adContainerToken)
                        .setName(PackageInfoUtils.getAppLabel(context))
                        .setPackageName(PackageInfoUtils.getPackageName(context))
                        .setToken(token)
                        .setVersionCode(PackageInfoUtils.getVersionCode(context))
                        .setVersionName(PackageInfoUtils.getVersionName(context))
                        .setInstallerPackageName(PackageInfoUtils.getInstallerPackageName(context))
                        .setFirstInstalledTime(PackageInfoUtils.getFirstInstallTime(context))
                        .setLastUpdateTime(PackageInfoUtils.getLastUpdateTime(context)))
                .setAd(new AdEntity()
                        .setContainerType(adContainerType.getCode())
                        .setTestMode(testMode));
    }
}
