/*
 * Sets a view's visibility from a string: "gone" and "visible" map directly, and any other value,
 * typos included, makes it INVISIBLE. A null string throws NullPointerException.
 */
package ir.talriza.client;

import android.view.View;

class VisibilityTask implements Runnable {

    final AdView view;
    final String visibility;

    VisibilityTask(AdView view, String visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (visibility.equals("gone"))
            view.setVisibility(View.GONE);
        else if (visibility.equals("visible"))
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.INVISIBLE);
    }

}
