/*
 * Enum of device kinds, each with a one-letter code, plus a static map from each code to its
 * constant.
 */
package ir.talriza.androidsdk.device;

import java.util.HashMap;
import java.util.Map;

public enum DeviceType {
    PHONE("P"),
    TABLET("T"),
    BROWSER("B");
    ;

    /**
     * Filled once in the static block during enum initialization. A duplicate code would keep the
     * later constant.
     */
    private static Map<String, DeviceType> typesByCode = new HashMap<>();

    static {
        for (DeviceType t : DeviceType.values()) {
            typesByCode.put(t.getCode(), t);
        }
    }

    private String code;

    DeviceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
