/*
 * Queues androidx.work workers by tag with a map of input data, either immediately, after a delay
 * or as a retry. cancel removes queued work by tag.
 */
package ir.talriza.androidsdk;

import androidx.work.ListenableWorker;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public interface WorkScheduler {

    void schedule(String workTag, Class<? extends ListenableWorker> worker, Map<String, Object> data);

    void scheduleDelayed(String workTag, Class<? extends ListenableWorker> worker, Map<String, Object> data, int initialDelay, TimeUnit unit);

    void scheduleRetry(String workTag, Class<? extends ListenableWorker> worker, Map<String, Object> data, int initialDelay, TimeUnit unit);

    void cancel(String tag);

}
