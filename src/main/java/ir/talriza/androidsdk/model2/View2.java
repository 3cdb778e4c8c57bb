/*
 * Holds a video ad's file URL, view position and four tracking URLs as an immutable Parcelable
 * value. It has the same fields and parcel order as Video but is created through a nested Builder
 * instead of from JSON. The Parcel constructor and writeToParcel keep the order url, viewPosition
 * as an int, then startUrl, viewUrl, closeUrl and completeUrl. The two must change together.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video of a video ad: the file URL, the view position in seconds, and the start, view, close
 * and complete tracking URLs.
 */
public class View2 implements Parcelable {
    private final String url;
    private final int viewPosition;
    private final String startUrl;
    private final String viewUrl;
    private final String closeUrl;
    private final String completeUrl;

    private View2(String url, int viewPosition, String startUrl, String viewUrl, String closeUrl, String completeUrl) {
        this.url = url;
        this.viewPosition = viewPosition;
        this.startUrl = startUrl;
        this.viewUrl = viewUrl;
        this.closeUrl = closeUrl;
        this.completeUrl = completeUrl;
    }

    /**
     * Reads in writeToParcel's order. The int must be read second, or viewPosition and every
     * tracking URL after it are misread.
     */
    protected View2(Parcel parcel) {
        this.url = parcel.readString();
        this.viewPosition = parcel.readInt();
        this.startUrl = parcel.readString();
        this.viewUrl = parcel.readString();
        this.closeUrl = parcel.readString();
        this.completeUrl = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.viewPosition);
        dest.writeString(this.startUrl);
        dest.writeString(this.viewUrl);
        dest.writeString(this.closeUrl);
        dest.writeString(this.completeUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public String getCompleteUrl() {
        return completeUrl;
    }

    public static final Parcelable.Creator<View2> CREATOR = new Parcelable.Creator<View2>() {
        @Override
        public View2 createFromParcel(Parcel parcel) {
            return new View2(parcel);
        }

        @Override
        public View2[] newArray(int i) {
            return new View2[i];
        }
    };

    /**
     * build does no checking, so unset strings stay null and viewPosition stays 0. A builder given
     * only setUrl("u") builds a View2 with position 0 and four null tracking URLs, unlike
     * Video.fromJson, which yields empty strings for missing URLs.
     */
    public static class Builder {
        private String url;
        private int viewPosition;
        private String startUrl;
        private String viewUrl;
        private String closeUrl;
        private String completeUrl;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setViewPosition(int viewPosition) {
            this.viewPosition = viewPosition;
            return this;
        }

        public Builder setStartUrl(String startUrl) {
            this.startUrl = startUrl;
            return this;
        }

        public Builder setViewUrl(String viewUrl) {
            this.viewUrl = viewUrl;
            return this;
        }

        public Builder setCloseUrl(String closeUrl) {
            this.closeUrl = closeUrl;
            return this;
        }

        public Builder setCompleteUrl(String completeUrl) {
            this.completeUrl = completeUrl;
            return this;
        }

        /**
         * Returns a fresh View2 on each call, so reusing the builder afterwards does not alter
         * earlier results.
         */
        public View2 build() {
            return new View2(url, viewPosition, startUrl, viewUrl, closeUrl, completeUrl);
        }
    }
}
