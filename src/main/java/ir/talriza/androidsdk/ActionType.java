package ir.talriza.androidsdk;

/**
 * The enum action type.
 */
public enum ActionType {
    /**
     * Click action type.
     */
    CLICK(0);

    /**
     * Numeric code for each action. CLICK uses 0.
     */
    private final int code;

    ActionType(int code) {
        this.code = code;
    }

    /**
     * Gets code.
     *
     * @return the code
     */
    public int getCode() {
        return code;
    }
}
