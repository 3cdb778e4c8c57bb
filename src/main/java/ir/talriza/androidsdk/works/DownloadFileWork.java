/*
 * WorkManager entry point for file downloads. It reads the url, file name, extension and tag from
 * input data under "ru", "f_n", "f_e" and "j_l_i". It builds a DownloadFileJob that reports
 * through local broadcasts and runs it synchronously on the worker thread. The job returns SUCCESS
 * whether the download worked or not, so failures reach listeners by broadcast rather than as a
 * failed work result.
 */
package ir.talriza.androidsdk.works;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.log.Logger;

import ir.talriza.androidsdk.LocalBroadcastSender;

public class DownloadFileWork extends AdadWork {

    public DownloadFileWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.debug("ADAD_SDK", "Download file work started");
        Data inputData = getInputData();
        String url = inputData.getString("ru");
        String fileName = inputData.getString("f_n");
        String fileExtension = inputData.getString("f_e");
        String tag = inputData.getString("j_l_i");
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastSender broadcaster = new LocalBroadcastSender(LocalBroadcastManager.getInstance(getApplicationContext()));
        Job job = new DownloadFileJob.Builder(getApplicationContext())
                .setUrl(url)
                .setCallback(broadcaster)
                .setTag(tag)
                .setFileName(fileName)
                .setFileExtension(fileExtension)
                .build();
        return toWorkResult(job.run());
    }
}
