package ir.talriza.androidsdk.location;

/**
 * How much of a location may be used: none, coordinates cut to a few decimal places, or all of it.
 */
public enum LocationPrecision {
    DISABLED,
    TRUNCATED,
    NORMAL
}
