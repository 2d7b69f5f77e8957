package cn.uc.gamesdk.lib.task;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import cn.uc.gamesdk.lib.log.UCLog;

/**
 * A FutureTask that logs an exception thrown by its task, which a plain FutureTask keeps to itself
 * until someone calls get().
 */
class ReportableFutureTask<V> extends FutureTask<V> {

    ReportableFutureTask(Runnable task, V result) {
        super(task, result);
    }

    @Override
    protected void done() {
        if (!isCancelled()) {
            try {
                get();
            } catch (ExecutionException e) {
                UCLog.error("ReportableFutureTask", "done", "task failed", e.getCause());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
