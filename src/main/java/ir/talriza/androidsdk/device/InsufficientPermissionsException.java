package ir.talriza.androidsdk.device;

/**
 * Thrown when the app lacks a permission that a device query needs.
 */
public class InsufficientPermissionsException extends Exception {

    public InsufficientPermissionsException(String permission) {
        super("Missing permission: " + permission);
    }
}
