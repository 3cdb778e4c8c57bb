/*
 * Adds video start, complete and destroy callbacks to AdadAdListener.
 */
package ir.talriza.androidsdk;

public interface AdadVideoAdListener extends AdadAdListener {

    void onVideoAdStart();

    void onVideoAdComplete();

    void onVideoAdDestroy();
}
