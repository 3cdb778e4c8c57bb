/*
 * Enumerates ad container kinds, each with a fixed integer code; the presenter sends that code
 * with every fetch and action.
 */
package ir.talriza.androidsdk;

public enum AdContainerType {
    BANNER(1),
    VIDEO(2),
    VIDEO_CLOSABLE(3),
    VIDEO_FULL(4),
    FULLSCREEN_BANNER(5),
    FULLSCREEN_BANNER_VIDEO(6),
    NOTIFICATION(8);

    private final int code;
    AdContainerType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Scans values() in order and returns null for an unused code, such as 7.
     */
    public static AdContainerType fromCode(int code) {
        AdContainerType result = null;
        for (AdContainerType adType : values()) {
            if (adType.getCode() == code) {
                result = adType;
                break;
            }
        }

        return result;
    }
}
