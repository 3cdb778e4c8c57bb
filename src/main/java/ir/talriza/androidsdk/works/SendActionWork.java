/*
 * Runs one tracking request as a background work item. doWork reads the URL under "ru", a second
 * string under "j_l_i" and the body under "p_r_b" from the work input. It wraps them in a
 * SendActionJob with JSON headers and runs it on the calling worker thread. The job's outcome is
 * then mapped to a work result through the inherited toWorkResult.
 */
package ir.talriza.androidsdk.works;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.log.Logger;

import ir.talriza.androidsdk.Network;
import ir.talriza.androidsdk.WebbHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker that sends one tracking call. Input keys are "ru" for the tracking URL and "p_r_b" for
 * the request body posted to it.
 */
public class SendActionWork extends AdadWork {

    public SendActionWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.debug("ADAD_SDK", "Send action work started");
        Data inputData = getInputData();
        // A fresh header map is built for each run. The JSON content type matches the body, which
        // is passed on as stored, and Connection close asks the server not to keep the socket open
        // after this single request.
        Map<String, Object> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Connection", "close");
        Job job = new SendActionJob.Builder(
                new WebbHttpClient(Network.getInstance().getWebb()),
                inputData.getString("ru"),
                inputData.getString("j_l_i"))
                .setHeaders(headers)
                .setRequestBody(inputData.getString("p_r_b"))
                .build();
        return toWorkResult(job.run());
    }
}
