/*
 * Supplies the constant SDK type and version strings.
 */
package ir.talriza.androidsdk.device;

public class SdkInfo {

    public static String getSdkType() {
        return "android";
    }

    public static String getSdkVersion() {
        return "5.0.2";
    }
}
