/*
 * Holds an ad's banner size, container type and three action URLs as an immutable Parcelable
 * value. Instances come from the nested Builder, which collects values through chained setters and
 * passes them to the private constructor, or from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor use one fixed order: the two ints width and height, then four strings. The
 * two must stay in step.
 */
package ir.talriza.androidsdk.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The banner content an ad shows: its size in dp, the js client's container type, and the
 * impression, click and close action URLs.
 */
public class MediaContent implements Parcelable {
    private final int width;
    private final int height;
    private final String containerType;
    private final String impressionAction;
    private final String clickAction;
    private final String closeAction;

    private MediaContent(int width, int height, String containerType, String impressionAction, String clickAction, String closeAction) {
        this.width = width;
        this.height = height;
        this.containerType = containerType;
        this.impressionAction = impressionAction;
        this.clickAction = clickAction;
        this.closeAction = closeAction;
    }

    /**
     * Reads width before height, matching writeToParcel. Swapping the two would not fail but would
     * transpose the size, so a 320 by 50 banner would come back as 50 by 320.
     */
    protected MediaContent(Parcel parcel) {
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.containerType = parcel.readString();
        this.impressionAction = parcel.readString();
        this.clickAction = parcel.readString();
        this.closeAction = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.containerType);
        dest.writeString(this.impressionAction);
        dest.writeString(this.clickAction);
        dest.writeString(this.closeAction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getContainerType() {
        return containerType;
    }

    public String getImpressionAction() {
        return impressionAction;
    }

    public String getClickAction() {
        return clickAction;
    }

    public String getCloseAction() {
        return closeAction;
    }

    public static final Parcelable.Creator<MediaContent> CREATOR = new Parcelable.Creator<MediaContent>() {
        @Override
        public MediaContent createFromParcel(Parcel parcel) {
            return new MediaContent(parcel);
        }

        @Override
        public MediaContent[] newArray(int i) {
            return new MediaContent[i];
        }
    };

    /**
     * A mutable collector for MediaContent. Any setter that is not called leaves its field at the
     * Java default, 0 for width and height and null for the strings. build passes those defaults
     * through without checking them.
     */
    public static class Builder {
        private int width;
        private int height;
        private String containerType;
        private String impressionAction;
        private String clickAction;
        private String closeAction;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setContainerType(String containerType) {
            this.containerType = containerType;
            return this;
        }

        public Builder setImpressionAction(String impressionAction) {
            this.impressionAction = impressionAction;
            return this;
        }

        public Builder setClickAction(String clickAction) {
            this.clickAction = clickAction;
            return this;
        }

        public Builder setCloseAction(String closeAction) {
            this.closeAction = closeAction;
            return this;
        }

        /**
         * Each call creates a new MediaContent from the builder's current values. One builder can
         * therefore produce several instances, and later setter calls leave already built
         * instances unchanged.
         */
        public MediaContent build() {
            return new MediaContent(width, height, containerType, impressionAction, clickAction, closeAction);
        }
    }
}
