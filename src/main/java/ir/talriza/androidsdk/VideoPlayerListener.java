package ir.talriza.androidsdk;

/**
 * Marker interface implemented by the video player view.
 */
public interface VideoPlayerListener {
}
