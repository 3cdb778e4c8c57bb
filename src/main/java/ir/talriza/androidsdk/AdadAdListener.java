/*
 * Callbacks reporting ad load, display, actions, errors and closing.
 */
package ir.talriza.androidsdk;

public interface AdadAdListener {

    void onLoaded();

    void onShowed();

    void onActionOccurred(int actionType);

    void onError(int errorStatus, String message);

    void onClosed();
}
