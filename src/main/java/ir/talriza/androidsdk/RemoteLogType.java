/*
 * Two log types, each mapped to a lowercase string value; fromValue returns the constant whose
 * value matches exactly.
 */
package ir.talriza.androidsdk;

public enum RemoteLogType {

    ADMIN("admin"),

    USER("user");

    private String value;

    RemoteLogType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * The lookup is case-sensitive. Null, empty or unmatched input returns null rather than
     * throwing.
     */
    public static RemoteLogType fromValue(String value) {
        if (value == null) {
            return null;
        }
        if (value.isEmpty() == false) {
            for (RemoteLogType type: RemoteLogType.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
        }
        return null;
    }

}
