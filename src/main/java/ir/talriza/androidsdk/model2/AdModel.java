/*
 * Holds the eleven fields shared by MediaAdModel and NotificationAdModel, and writes them to and
 * reads them from an Android Parcel in one fixed order. Each subclass calls the Parcel constructor
 * first and then reads its own extra field. Each subclass's writeToParcel calls this one first, so
 * the shared fields always lead the parcel. All fields are final and are set once, either from the
 * eleven-argument constructor or from a parcel.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.androidsdk.AdType;

public abstract class AdModel implements Parcelable {

    private final String impressionId;
    private final int adId;
    private final TargetModel targetModel;
    private final int refreshInterval;
    private final AdType adType;
    private final String priceModel;
    private final int errorRefreshInterval;
    private final int noContentRefreshInterval;
    private final int jsClientVersion;
    private final boolean disableSdk;
    private final String impressionUrl;

    protected AdModel(String impressionId, int adId, TargetModel targetModel, int refreshInterval, AdType adType,
                      String priceModel, int errorRefreshInterval, int noContentRefreshInterval,
                      int jsClientVersion, boolean disableSdk, String impressionUrl) {
        this.impressionId = impressionId;
        this.adId = adId;
        this.targetModel = targetModel;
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
     * Must read in exactly the order writeToParcel writes. Swapping two int reads, for example
     * refreshInterval and errorRefreshInterval, would not fail; it would silently exchange their
     * values.
     */
    protected AdModel(Parcel parcel) {
        this.impressionId = parcel.readString();
        this.adId = parcel.readInt();
        this.targetModel = parcel.readParcelable(TargetModel.class.getClassLoader());
        this.refreshInterval = parcel.readInt();
        // AdType travels through Java serialization, so this cast succeeds only if the writer put
        // an AdType or null in this slot.
        this.adType = (AdType) parcel.readSerializable();
        this.priceModel = parcel.readString();
        this.errorRefreshInterval = parcel.readInt();
        this.noContentRefreshInterval = parcel.readInt();
        this.jsClientVersion = parcel.readInt();
        // disableSdk travels as one byte. True is written as 1, and any nonzero byte reads back as
        // true, so 1 becomes true and 0 becomes false.
        this.disableSdk = parcel.readByte() != 0;
        this.impressionUrl = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.impressionId);
        dest.writeInt(this.adId);
        // A null targetModel is allowed here: writeParcelable records a null marker, and
        // readParcelable in the Parcel constructor then returns null.
        dest.writeParcelable(this.targetModel, flags);
        dest.writeInt(this.refreshInterval);
        dest.writeSerializable(this.adType);
        dest.writeString(this.priceModel);
        dest.writeInt(this.errorRefreshInterval);
        dest.writeInt(this.noContentRefreshInterval);
        dest.writeInt(this.jsClientVersion);
        dest.writeByte(this.disableSdk ? (byte) 1 : (byte) 0);
        dest.writeString(impressionUrl);
    }

    public String getImpressionId() {
        return impressionId;
    }

    public int getAdId() {
        return adId;
    }

    public TargetModel getTargetModel() {
        return targetModel;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public AdType getAdType() {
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
}
