/*
 * Maps WorkScheduler calls onto WorkManager: each call tags a work request, attaches the optional
 * map as input Data and enqueues the request on the default WorkManager instance. cancel then
 * drops all work under a tag.
 */
package ir.talriza.androidsdk;

import android.support.annotation.Nullable;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The type Work manager scheduler.
 */
public class WorkManagerScheduler implements WorkScheduler {
    /**
     * {@inheritDoc}
     */
    @Override
    public void schedule(String tag, Class<? extends ListenableWorker> workerClass, @Nullable Map<String, Object> data) {
        // A delay of -1 and a null unit fail the delay check below, so this enqueues one-time work
        // with no initial delay.
        scheduleDelayed(tag, workerClass, data, -1, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void scheduleDelayed(String tag, Class<? extends ListenableWorker> workerClass, @Nullable Map<String, Object> data,
                                int delay, TimeUnit timeUnit) {
        Data inputData = null;
        if (data != null) {
            // Data.Builder.putAll accepts only value types that Data supports and throws
            // IllegalArgumentException for others. A null map leaves the request without input.
            inputData
                    = new Data.Builder()
                    .putAll(data)
                    .build();
        }
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(workerClass);
        requestBuilder.addTag(tag);
        if (inputData != null) {
            requestBuilder.setInputData(inputData);
        }
        // A delay applies only when it is positive and a unit is given; 0 or a negative delay runs
        // without one.
        if (delay > 0 && timeUnit != null) {
            requestBuilder.setInitialDelay(delay, timeUnit);
        }
        WorkManager.getInstance().enqueue(requestBuilder.build());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void scheduleRetry(String tag, Class<? extends ListenableWorker> workerClass, @Nullable Map<String, Object> data,
                              int retryInterval, TimeUnit retryUnit) {
        Data inputData = null;
        if (data != null) {
            inputData
                    = new Data.Builder()
                    .putAll(data)
                    .build();
        }
        // Periodic work repeats every retryInterval until it is cancelled by tag; WorkManager
        // raises intervals below its minimum period.
        PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(workerClass, retryInterval, retryUnit);
        requestBuilder.addTag(tag);
        if (inputData != null) {
            requestBuilder.setInputData(inputData);
        }
        WorkManager.getInstance().enqueue(requestBuilder.build());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancel(String tag) {
        WorkManager.getInstance().cancelAllWorkByTag(tag);
    }
}
