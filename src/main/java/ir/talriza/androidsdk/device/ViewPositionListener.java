package ir.talriza.androidsdk.device;

/**
 * Told once when playback reaches the position at which the ad counts as viewed.
 */
public interface ViewPositionListener {

    void onViewPositionReached();
}
