package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.androidsdk.AdType;

/**
 * Base for ads passed between components as a Parcel. Subclasses run super(parcel) first and call
 * super.writeToParcel before writing their own fields, so the base fields always lead the stream.
 */
public abstract class AdModel implements Parcelable {

    private final String impressionId;
    private final int adId;
    private final TargetModel targetModel;
    private final int refreshInterval;
    private final AdType adType;
    private final String priceModel;
    private final int priorityLevel;
    private final int maxViews;
    private final int viewTimeout;
    private final boolean active;
    private final String landingUrl;

    protected AdModel(String impressionId, int adId, TargetModel targetModel, int refreshInterval, AdType adType,
                      String priceModel, int priorityLevel, int maxViews, int viewTimeout, boolean active,
                      String landingUrl) {
        this.impressionId = impressionId;
        this.adId = adId;
        this.targetModel = targetModel;
        this.refreshInterval = refreshInterval;
        this.adType = adType;
        this.priceModel = priceModel;
        this.priorityLevel = priorityLevel;
        this.maxViews = maxViews;
        this.viewTimeout = viewTimeout;
        this.active = active;
        this.landingUrl = landingUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side only shifts every later read.
     */
    protected AdModel(Parcel parcel) {
        this.impressionId = parcel.readString();
        this.adId = parcel.readInt();
        this.targetModel = parcel.readParcelable(TargetModel.class.getClassLoader());
        this.refreshInterval = parcel.readInt();
        // AdType goes through Java serialization, so both sides must have the same AdType class
        // for this to read back.
        this.adType = (AdType) parcel.readSerializable();
        this.priceModel = parcel.readString();
        this.priorityLevel = parcel.readInt();
        this.maxViews = parcel.readInt();
        this.viewTimeout = parcel.readInt();
        // A boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        this.active = parcel.readByte() != 0;
        this.landingUrl = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.impressionId);
        dest.writeInt(this.adId);
        dest.writeParcelable(this.targetModel, flags);
        dest.writeInt(this.refreshInterval);
        dest.writeSerializable(this.adType);
        dest.writeString(this.priceModel);
        dest.writeInt(this.priorityLevel);
        dest.writeInt(this.maxViews);
        dest.writeInt(this.viewTimeout);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(landingUrl);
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

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public int getMaxViews() {
        return maxViews;
    }

    public int getViewTimeout() {
        return viewTimeout;
    }

    public boolean isActive() {
        return active;
    }
}
