/*
 * Worker that reads the url, tag and force flag from input data under "ru", "j_l_i" and
 * "j_s_c_f_u". It runs a FetchJsClientJob with a WebbHttpClient and a local broadcast sender, and
 * maps the job's result to a work result. The flag defaults to false, so unless the caller sets it
 * the job refreshes only an expired cache.
 */
package ir.talriza.androidsdk.works;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import androidx.work.WorkerParameters;

import com.log.Logger;

import ir.talriza.androidsdk.LocalBroadcastSender;
import ir.talriza.androidsdk.Network;
import ir.talriza.androidsdk.WebbHttpClient;

public class FetchJsClientWork extends AdadWork {

    public FetchJsClientWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.debug("ADAD_SDK", "Fetch js client work started");
        String url = getInputData().getString("ru");
        String tag = getInputData().getString("j_l_i");
        boolean force = getInputData().getBoolean("j_s_c_f_u", false);
        LocalBroadcastSender broadcaster = new LocalBroadcastSender(LocalBroadcastManager.getInstance(getApplicationContext()));
        Job job = new FetchJsClientJob.Builder(
                getApplicationContext(),
                new WebbHttpClient(Network.getInstance().getWebb()),
                url,
                tag
        ).setCallback(broadcaster).setForced(force).build();

        return toWorkResult(job.run());
    }

}
