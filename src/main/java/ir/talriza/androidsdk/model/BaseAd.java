/*
 * Holds the fields every ad reply kind shares: ids, target, refresh intervals, price model, script
 * client version, the SDK flag and the impression URL, on top of the status kept by BaseResponse.
 * Subclasses pass these through their constructor and let this class write and read them in a
 * fixed Parcel order, between the status and the subclass payload. All fields are final, so an
 * instance does not change after construction.
 */
package ir.talriza.androidsdk.model;

import android.os.Parcel;

public abstract class BaseAd extends BaseResponse {
    private final String impressionId;
    private final int adId;
    private final AdTarget target;
    private final int refreshInterval;
    private final int adType;
    private final String priceModel;
    private final int errorRefreshInterval;
    private final int noContentRefreshInterval;
    private final int jsClientVersion;
    private final boolean disableSdk;
    private final String impressionUrl;

    /**
     * Stores the values as given with no checks; null strings, a null target and zero intervals
     * are all accepted.
     */
    public BaseAd(int status,
                  String impressionId,
                  int adId,
                  AdTarget target,
                  int refreshInterval,
                  int adType,
                  String priceModel,
                  int errorRefreshInterval,
                  int noContentRefreshInterval,
                  int jsClientVersion,
                  boolean disableSdk,
                  String impressionUrl) {

        super(status);
        this.impressionId = impressionId;
        this.adId = adId;
        this.target = target;
        this.refreshInterval = refreshInterval;
        this.adType = adType;
        this.priceModel = priceModel;
        this.errorRefreshInterval = errorRefreshInterval;
        this.noContentRefreshInterval = noContentRefreshInterval;
        this.jsClientVersion = jsClientVersion;
        this.disableSdk = disableSdk;
        this.impressionUrl = impressionUrl;
    }

    /**
     * Read order must match writeToParcel field for field: status via super, then impressionId,
     * adId, target, refreshInterval, adType, priceModel, the two fallback intervals,
     * jsClientVersion, the flag byte and impressionUrl.
     */
    protected BaseAd(Parcel in) {
        super(in);
        impressionId = in.readString();
        adId = in.readInt();
        target = in.readParcelable(AdTarget.class.getClassLoader());
        refreshInterval = in.readInt();
        adType = in.readInt();
        priceModel = in.readString();
        errorRefreshInterval = in.readInt();
        noContentRefreshInterval = in.readInt();
        jsClientVersion = in.readInt();
        // The flag travels as a single byte, and any non-zero byte reads back as true.
        disableSdk = in.readByte() != 0;
        impressionUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(impressionId);
        dest.writeInt(adId);
        dest.writeParcelable(target, flags);
        dest.writeInt(refreshInterval);
        dest.writeInt(adType);
        dest.writeString(priceModel);
        dest.writeInt(errorRefreshInterval);
        dest.writeInt(noContentRefreshInterval);
        dest.writeInt(jsClientVersion);
        // Written as 1 or 0 to match the byte read in the Parcel constructor.
        dest.writeByte((byte) (disableSdk ? 1 : 0));
        dest.writeString(impressionUrl);
    }

    public String getImpressionId() {
        return impressionId;
    }

    public int getAdId() {
        return adId;
    }

    public AdTarget getTarget() {
        return target;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getAdType() {
        return adType;
    }

    public String getPriceModel() {
        return priceModel;
    }

    public int getErrorRefreshInterval() {
        return errorRefreshInterval;
    }

    public int getNoContentRefreshInterval() {
        return noContentRefreshInterval;
    }

    public int getJsClientVersion() {
        return jsClientVersion;
    }

    public boolean isDisableSdk() {
        return disableSdk;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }
}
