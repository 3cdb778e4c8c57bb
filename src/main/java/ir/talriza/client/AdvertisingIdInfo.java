/*
 * Immutable pair of an advertising id and a tracking flag, built from the id service's replies;
 * only the id has a getter.
 */
package ir.talriza.client;

final class AdvertisingIdInfo {
    
    private final String advertisingId;
    private final boolean limitAdTracking;

    AdvertisingIdInfo(String advertisingId, boolean limitAdTracking)
    {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    public final String getAdvertisingId()
    {
        return advertisingId;
    }
}
