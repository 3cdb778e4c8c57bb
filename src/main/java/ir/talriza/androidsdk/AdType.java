/*
 * Enumerates the ad kinds a server response can carry, each with an integer code that differs from
 * AdContainerType's (BANNER is 2 here, 1 there).
 */
package ir.talriza.androidsdk;

public enum AdType {
    TEXT(1),
    BANNER(2),
    VIDEO_CLOSABLE(3),
    VIDEO_SKIPPABLE(4),
    VIDEO_REWARD(5),
    FULLSCREEN_BANNER(6),
    NOTIFICATION(8);

    private final int code;
    AdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns null for unused codes such as 7.
     */
    public static AdType fromCode(int code) {
        AdType result = null;
        for (AdType adType : values()) {
            if (adType.getCode() == code) {
                result = adType;
                break;
            }
        }

        return result;
    }
}
