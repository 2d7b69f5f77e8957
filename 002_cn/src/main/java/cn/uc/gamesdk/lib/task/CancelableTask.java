package cn.uc.gamesdk.lib.task;

import cn.uc.gamesdk.utils.base.Check;

import java.util.concurrent.Future;

/**
 * 可取消单个Task, 执行前无效
 */
public abstract class CancelableTask {

    /**
     * Package-private and set only by a pool's submit(). It is null if the task was never
     * submitted or the pool was unavailable.
     */
    Future<?> future; // will be set when invokes *submit*

    public boolean isPost() {
        return future != null ? true : false;
    }

    /**
     * Cancels this task unless it is already cancelled or done; a task that
     * has already started is not interrupted.
     */
    public void cancel() {
        // Before submission this trips Check.d and does nothing; isCancelled() and isDone() return
        // false.
        if (future == null) {
            Check.d(false);
        } else if (!future.isCancelled() && !future.isDone()) {
            // false, so a task that is already running finishes.
            future.cancel(false);
        }
    }

    public boolean isCancelled() {
        boolean isCancelled = false;
        if (future == null) {
            Check.d(false);
        } else {
            isCancelled = future.isCancelled();
        }
        return isCancelled;
    }

    public boolean isDone() {
        boolean isDone = false;
        if (future == null) {
            Check.d(false);
        } else {
            isDone = future.isDone();
        }
        return isDone;
    }

    public abstract void Run();
}
