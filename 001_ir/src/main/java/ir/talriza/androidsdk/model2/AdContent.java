package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.androidsdk.AdContainerType;
import ir.talriza.androidsdk.AdType;

/**
 * Parcelable wrapper that pairs an Ad with texts, links and an AdContainerType. Every field except
 * ad is final.
 */
public class AdContent implements Parcelable {
    private Ad ad;
    private final String title;
    private final String description;
    private final String url;
    private final String imageUrl;
    private final AdContainerType sessionInfo;
    private final boolean clickable;
    public static final Parcelable.Creator<AdContent> CREATOR = new Parcelable.Creator<AdContent>() {
        public AdContent createFromParcel(Parcel in) {
            return new AdContent(in);
        }

        public AdContent[] newArray(int size) {
            return new AdContent[size];
        }
    };

    private AdContent(Ad ad, String title, String description, String url, String imageUrl, AdContainerType sessionInfo, boolean clickable) {
        this.ad = ad;
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
        this.sessionInfo = sessionInfo;
        this.clickable = clickable;
    }

    /**
     * Read order must mirror writeToParcel exactly: ad, description, url, sessionInfo, imageUrl,
     * title, clickable.
     */
    protected AdContent(Parcel in) {
        ad = in.readParcelable(Ad.class.getClassLoader());
        description = in.readString();
        url = in.readString();
        // AdContainerType travels as a Serializable, so a null value is written and read back as
        // null.
        sessionInfo = (AdContainerType) in.readSerializable();
        imageUrl = in.readString();
        title = in.readString();
        // clickable is stored as one byte, 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        clickable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ad, flags);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeSerializable(sessionInfo);
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeByte((byte) (clickable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Ad getAd() {
        return ad;
    }

    public String getTitle() {
        return description;
    }

    public String getDescription() {
        return url;
    }

    /**
     * The three is* checks need both ad and its ad type to be non-null. A null in either throws
     * NullPointerException.
     */
    public boolean isClosable() {
        return ad.getAdType().equals(AdType.VIDEO_CLOSABLE);
    }

    public boolean isSkippable() {
        return ad.getAdType().equals(AdType.VIDEO_SKIPPABLE);
    }

    public boolean isRewardable() {
        return ad.getAdType().equals(AdType.VIDEO_REWARD);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return title;
    }

    public AdContainerType getSessionInfo() {
        return sessionInfo;
    }

    public boolean isClickable() {
        return clickable;
    }


    /**
     * Fields never set stay null, and build() does no checking.
     */
    public static class Builder {
        private Ad ad;

        private String title;
        private String description;
        private String url;
        private String imageUrl;
        private AdContainerType sessionInfo;
        private boolean clickable;

        public Builder setAd(Ad ad) {
            this.ad = ad;

            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;

            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;

            return this;
        }

        public Builder setSessionInfo(AdContainerType sessionInfo) {
            this.sessionInfo = sessionInfo;

            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;

            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public AdContent build() {
            return new AdContent(ad, title, description, url, imageUrl, sessionInfo, clickable);
        }
    }
}
