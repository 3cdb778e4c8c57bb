/*
 * Acquires the view's JS lock, posts the script injection to the view's handler, then optionally
 * reloads the client. The reload is called on this thread right after posting, not after the
 * injection runs. Exceptions are swallowed.
 */
package ir.talriza.client;

class JsLockTask implements Runnable {
    
    final AdView view;
    final String script;
    final boolean reloadAfter;
    
    JsLockTask(AdView view, String script, boolean reloadAfter) {
        this.view = view;
        this.script = script;
        this.reloadAfter = reloadAfter;
    }

    @Override
    public void run() {
        try {
            view.acquireJsLock();
            view.mHandler.post(new Runnable() {

                @Override
                public void run() {
                    view.injectScript(script);
                }
            });

            if (reloadAfter) 
                view.reloadClient();

        } catch (Exception e) { }
    }

}
