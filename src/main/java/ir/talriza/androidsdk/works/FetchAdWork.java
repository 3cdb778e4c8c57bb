/*
 * Picks a fetch job from the container type code in the input data and returns that job's result
 * as the work result. BANNER and FULLSCREEN_BANNER go to FetchBannerAdJob, the three video types
 * to FetchVideoAdJob, and NOTIFICATION to FetchNotificationAdJob. Each job gets its own
 * WebbHttpClient over Network's shared Webb instance, JSON headers and a local broadcast sender. A
 * type that matches no branch ends as failure with no job run and so nothing broadcast.
 */
package ir.talriza.androidsdk.works;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.log.Logger;

import ir.talriza.androidsdk.AdContainerType;
import ir.talriza.androidsdk.LocalBroadcastSender;
import ir.talriza.androidsdk.Network;
import ir.talriza.androidsdk.WebbHttpClient;

import java.util.HashMap;
import java.util.Map;

public class FetchAdWork extends AdadWork {

    public FetchAdWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.debug("ADAD_SDK", "Fetch ad work started");
        Data inputData = getInputData();
        String url = inputData.getString("ru");
        String requestBody = inputData.getString("p_r_b");
        String tag = inputData.getString("j_l_i");
        // A missing key gives -1; the null check below covers codes for which fromCode returns
        // null.
        AdContainerType containerType = AdContainerType.fromCode(inputData.getInt("ad_container_type_code", -1));
        // Failure is the default, so every path that runs no job reports failure rather than
        // retry.
        Result result = Result.failure();
        if (null != containerType) {
            Job job = null;
            // The same headers go to all three jobs: a JSON request body and a connection closed
            // after the exchange.
            Map<String, Object> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Connection", "close");
            if (containerType.equals(AdContainerType.BANNER) || containerType.equals(AdContainerType.FULLSCREEN_BANNER)) {
                job = new FetchBannerAdJob.Builder(
                        new WebbHttpClient(Network.getInstance().getWebb()),
                        url,
                        tag
                )
                        .setRequestBody(requestBody)
                        .setHeaders(headers)
                        .setCallback(new LocalBroadcastSender(LocalBroadcastManager.getInstance(getApplicationContext())))
                        .build();
            } else if (containerType.equals(AdContainerType.VIDEO_CLOSABLE) || containerType.equals(AdContainerType.VIDEO_FULL) || containerType.equals(AdContainerType.VIDEO)) {
                job = new FetchVideoAdJob.Builder(
                        new WebbHttpClient(Network.getInstance().getWebb()),
                        url,
                        tag
                )
                        .setRequestBody(requestBody)
                        .setHeaders(headers)
                        .setCallback(new LocalBroadcastSender(LocalBroadcastManager.getInstance(getApplicationContext())))
                        .build();
            } else if (containerType.equals(AdContainerType.NOTIFICATION)) {
                job = new FetchNotificationAdJob.Builder(
                        new WebbHttpClient(Network.getInstance().getWebb()),
                        url,
                        tag
                )
                        .setRequestBody(requestBody)
                        .setHeaders(headers)
                        .setCallback(new LocalBroadcastSender(LocalBroadcastManager.getInstance(getApplicationContext())))
                        .build();
            }

            // job stays null for container types outside the three branches above.
            if (null != job) {
                result = toWorkResult(job.run());
            } else {
                Logger.debug("ADAD_SDK", "No appropriate job exist for fetch ad, it's a bug, fix it");
            }
        }
        return result;
    }
}
