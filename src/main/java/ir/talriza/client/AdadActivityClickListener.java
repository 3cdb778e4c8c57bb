/*
 * Click handler that always closes the Adad activity first and then, only when its requestCounter
 * equals 2, finishes its intent.
 */
package ir.talriza.client;

import android.view.View;

class AdadActivityClickListener implements View.OnClickListener {

    final AdadActivity activity;

    AdadActivityClickListener(AdadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeAdadActivity();
        if (activity.requestCounter == 2) {
            activity.finishIntent();
        }
    }
}
