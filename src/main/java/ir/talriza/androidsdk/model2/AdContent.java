package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.androidsdk.AdContainerType;
import ir.talriza.androidsdk.AdType;

/**
 * What the video player needs to show an Ad: the downloaded video file (link), the controller's
 * broadcast action for player events (imageUrl), and the app token (adId), container token
 * (token), container type (sessionId) and test mode of the requests it builds. Every field except
 * ad is final.
 */
public class AdContent implements Parcelable {
    private Ad ad;
    private final String token;
    private final String adId;
    private final String link;
    private final String imageUrl;
    private final AdContainerType sessionId;
    private final boolean testMode;
    public static final Parcelable.Creator<AdContent> CREATOR = new Parcelable.Creator<AdContent>() {
        public AdContent createFromParcel(Parcel in) {
            return new AdContent(in);
        }

        public AdContent[] newArray(int size) {
            return new AdContent[size];
        }
    };

    private AdContent(Ad ad, String token, String adId, String link, String imageUrl, AdContainerType sessionId, boolean testMode) {
        this.ad = ad;
        this.token = token;
        this.adId = adId;
        this.link = link;
        this.imageUrl = imageUrl;
        this.sessionId = sessionId;
        this.testMode = testMode;
    }

    /**
     * Read order must mirror writeToParcel exactly: ad, adId, link, sessionId, imageUrl, token,
     * testMode.
     */
    protected AdContent(Parcel in) {
        ad = in.readParcelable(Ad.class.getClassLoader());
        adId = in.readString();
        link = in.readString();
        // AdContainerType travels as a Serializable, so a null value is written and read back as
        // null.
        sessionId = (AdContainerType) in.readSerializable();
        imageUrl = in.readString();
        token = in.readString();
        // testMode is stored as one byte, 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        testMode = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ad, flags);
        dest.writeString(adId);
        dest.writeString(link);
        dest.writeSerializable(sessionId);
        dest.writeString(imageUrl);
        dest.writeString(token);
        dest.writeByte((byte) (testMode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Ad getAd() {
        return ad;
    }

    public String getToken() {
        return token;
    }

    public String getAdId() {
        return adId;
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

    public boolean isRewarded() {
        return ad.getAdType().equals(AdType.VIDEO_REWARD);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public AdContainerType getSessionId() {
        return sessionId;
    }

    public boolean isTestMode() {
        return testMode;
    }


    /**
     * Fields never set stay null, and build() does no checking.
     */
    public static class Builder {
        private Ad ad;

        private String token;
        private String adId;
        private String link;
        private String imageUrl;
        private AdContainerType sessionId;
        private boolean testMode;

        public Builder setAd(Ad ad) {
            this.ad = ad;

            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;

            return this;
        }

        public Builder setLink(String link) {
            this.link = link;

            return this;
        }

        public Builder setSessionId(AdContainerType sessionId) {
            this.sessionId = sessionId;

            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;

            return this;
        }

        public Builder setToken(String token) {
            this.token = token;

            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;

            return this;
        }

        public AdContent build() {
            return new AdContent(ad, token, adId, link, imageUrl, sessionId, testMode);
        }
    }
}
