package ir.talriza.androidsdk.device;

/**
 * Argument checks that fail fast.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns the reference when it is not null, and throws NullPointerException when it is.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
