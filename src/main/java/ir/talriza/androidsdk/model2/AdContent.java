/*
 * Defines AdContent, which bundles an Ad with the request and playback settings the player needs.
 * It is built through Builder and sent between components as a Parcelable. The three type checks
 * read the Ad's AdType, so they require a non-null ad.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.androidsdk.AdContainerType;
import ir.talriza.androidsdk.AdType;

/**
 * What the video player needs to show an Ad: the downloaded video file, the controller's broadcast
 * action for player events, and the app token, container token, container type and test mode of
 * the requests it builds. Every field except ad is final.
 */
public class AdContent implements Parcelable {
    /**
     * Unlike the other fields it is not final, but nothing here reassigns it after construction.
     */
    private Ad ad;
    private final String adContainerToken;
    private final String appToken;
    private final String videoPath;
    private final String broadcastAction;
    private final AdContainerType adContainerType;
    private final boolean testMode;
    /**
     * Required by Parcelable. It goes through the protected Parcel constructor, so read order
     * lives in one place.
     */
    public static final Parcelable.Creator<AdContent> CREATOR = new Parcelable.Creator<AdContent>() {
        public AdContent createFromParcel(Parcel in) {
            return new AdContent(in);
        }

        public AdContent[] newArray(int size) {
            return new AdContent[size];
        }
    };

    /**
     * The parameter order differs from the parcel order. Four adjacent String parameters mean that
     * a swapped pair compiles silently.
     */
    private AdContent(Ad ad, String adContainerToken, String appToken, String videoPath, String broadcastAction, AdContainerType adContainerType, boolean testMode) {
        this.ad = ad;
        this.adContainerToken = adContainerToken;
        this.appToken = appToken;
        this.videoPath = videoPath;
        this.broadcastAction = broadcastAction;
        this.adContainerType = adContainerType;
        this.testMode = testMode;
    }

    /**
     * Read order must mirror writeToParcel exactly: ad, appToken, videoPath, adContainerType,
     * broadcastAction, adContainerToken, testMode.
     */
    protected AdContent(Parcel in) {
        ad = in.readParcelable(Ad.class.getClassLoader());
        appToken = in.readString();
        videoPath = in.readString();
        // The container type goes through Java serialization and is cast back, so the value
        // written must be an AdContainerType or null.
        adContainerType = (AdContainerType) in.readSerializable();
        broadcastAction = in.readString();
        adContainerToken = in.readString();
        // testMode is stored as one byte, 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        testMode = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ad, flags);
        dest.writeString(appToken);
        dest.writeString(videoPath);
        // Written as Serializable, matching the readSerializable cast on the reading side.
        dest.writeSerializable(adContainerType);
        dest.writeString(broadcastAction);
        dest.writeString(adContainerToken);
        dest.writeByte((byte) (testMode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Ad getAd() {
        return ad;
    }

    public String getAdContainerToken() {
        return adContainerToken;
    }

    public String getAppToken() {
        return appToken;
    }

    /**
     * Each of the three type checks throws NullPointerException if ad or its type is null. Since
     * they compare against three different constants, at most one of them is true for a given ad.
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

    public String getBroadcastAction() {
        return broadcastAction;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public AdContainerType getAdContainerType() {
        return adContainerType;
    }

    public boolean isTestMode() {
        return testMode;
    }


    /**
     * No field is required, so build accepts a missing ad. Callers that use isClosable,
     * isSkippable or isRewarded must set one first.
     */
    public static class Builder {
        private Ad ad;

        private String adContainerToken;
        private String appToken;
        private String videoPath;
        private String broadcastAction;
        private AdContainerType adContainerType;
        private boolean testMode;

        public Builder setAd(Ad ad) {
            this.ad = ad;

            return this;
        }

        public Builder setAppToken(String appToken) {
            this.appToken = appToken;

            return this;
        }

        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;

            return this;
        }

        public Builder setAdContainerType(AdContainerType adContainerType) {
            this.adContainerType = adContainerType;

            return this;
        }

        public Builder setBroadcastAction(String broadcastAction) {
            this.broadcastAction = broadcastAction;

            return this;
        }

        public Builder setAdContainerToken(String adContainerToken) {
            this.adContainerToken = adContainerToken;

            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;

            return this;
        }

        public AdContent build() {
            // Arguments follow the constructor order, not the setter or parcel order, and the four
            // String arguments have to stay in exactly this order.
            return new AdContent(ad, adContainerToken, appToken, videoPath, broadcastAction, adContainerType, testMode);
        }
    }
}
