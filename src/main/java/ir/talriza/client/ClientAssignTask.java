/*
 * Loads the downloaded client page into an AdView. It enables JavaScript, attaches a new JsBridge
 * as the "adad" interface, sizes non-interstitial views, then loads the client code under the
 * client URL. On any exception it marks the view NotAssigned, disposes the client and reports the
 * failure.
 */
package ir.talriza.client;

class ClientAssignTask implements Runnable {

    final AdView view;

    ClientAssignTask(AdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            view.getSettings().setJavaScriptEnabled(true);
            view.clientInterface = new JsBridge(view);
            // The interface must be added before loading so the page's script can reach "adad" on
            // first run.
            view.addJavascriptInterface(view.clientInterface, "adad");
            
            if (!(view instanceof InterstitialAd))
                view.setDimensionsSafely(false, 0, 0, true);

            // The base URL gives the inline HTML an origin for its relative loads.
            view.loadDataWithBaseURL(AdClient.getInstance().getClientUrl(), AdClient.getInstance().getClientCode(), "text/html", "utf-8", null);
            
            AdLog.debug("Assigned client to AdView");
        } catch (Exception e) {
            view.clientState = ClientState.NotAssigned;
            view.disposeClient();
            view.notifyAdFailed();
            e.printStackTrace();
            AdLog.error("Could not assign downloaded client with error " + e);
        }
    }

}
