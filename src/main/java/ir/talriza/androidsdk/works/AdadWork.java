/*
 * Base WorkManager worker that converts a job's FetchResult into the matching Worker Result, so
 * each subclass runs a Job and returns its outcome.
 */
package ir.talriza.androidsdk.works;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ir.talriza.androidsdk.AdadException;
import ir.talriza.androidsdk.FetchResult;

public abstract class AdadWork extends Worker {

    public AdadWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Maps FAILURE, SUCCESS and RETRY one to one; RETRY lets WorkManager reschedule the work. A
     * null result throws NullPointerException at the switch.
     */
    protected Result toWorkResult(FetchResult result) {
        Result workResult;
        switch (result) {
            case FAILURE:
                workResult = Result.failure();
                break;
            case SUCCESS:
                workResult = Result.success();
                break;
            case RETRY:
                workResult = Result.retry();
                break;
            default:
                // Reached only for a FetchResult constant not listed above; the exception escapes
                // doWork.
                throw new AdadException("Can't match job result to worker result");
        }
        return workResult;
    }
}
