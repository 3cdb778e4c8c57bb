/*
 * Unloads a view's client: it loads a blank page, turns JavaScript off, then removes the "adad"
 * interface and disposes the given bridge. Every exception is swallowed, so a failure midway skips
 * the remaining steps.
 */
package ir.talriza.client;

import android.os.Build;

class ClientDisposeTask implements Runnable {

    final AdView view;
    final ClientInterface clientInterface;

    ClientDisposeTask(AdView view, ClientInterface clientInterface) {
        this.view = view;
        this.clientInterface = clientInterface;
    }

    @Override
    public void run() {
        try {
            view.loadPage("about:blank");
            view.getSettings().setJavaScriptEnabled(false);
            if (clientInterface != null) {
                // The check is strictly greater than Honeycomb, so Honeycomb itself skips removal
                // but still disposes the bridge.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
                    view.removeJavascriptInterface("adad");
                clientInterface.dispose();
            }
        } catch (Exception e) { }
    }
    
}
