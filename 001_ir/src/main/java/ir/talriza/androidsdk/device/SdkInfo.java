package ir.talriza.androidsdk.device;

/**
 * Both methods return fixed strings and do no device lookup.
 */
public class SdkInfo {

    public static String getImpressionId() {
        return "android";
    }

    public static String getAdId() {
        return "5.0.2";
    }
}
