/*
 * Runs background IO tasks one at a time on a single-thread executor created when the class loads.
 * execute and submit drop the task without error when the pool is shut down; shutdown clears the
 * executor so a later init builds a fresh one.
 */
package cn.uc.gamesdk.lib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RunnableFuture;

/**
 * 后台任务，IO操作
 */
public class FileTaskPool {

    private static ExecutorService executor;

    static {
        // auto initialized
        init();
    }

    private static boolean isAvailable() {
        return executor != null && !executor.isShutdown();
    }

    public static void init() {
        if (!isAvailable())
            executor = Executors.newSingleThreadExecutor();
    }

    public static void execute(Runnable task) {
        if (isAvailable())
            executor.execute(task);
    }

    /**
     * 将 *CancelableTask* 投递到任务池，可取消执行
     * @param task
     */
    public static CancelableTask submit(final CancelableTask task) {
        if (isAvailable()) {
            RunnableFuture<Void> ftask = wrapTask(new Runnable() {
                @Override
                public void run() {
                    task.Run();
                }
            });
            // 给task赋值
            task.future = ftask;
            // The future is stored in the task before queuing, so the caller can cancel it as soon
            // as submit returns.
            executor.execute(ftask);
        }
        // If the pool was unavailable the task comes back with no future, so isPost() is false and
        // it never runs.
        return task;
    }

    private static RunnableFuture<Void> wrapTask(Runnable task) {
        return new ReportableFutureTask<Void>(task, null);
    }

    public static void shutdown() {
        if (executor != null) {
            if (!executor.isShutdown())
                executor.shutdown();
            executor = null;
        }
    }
}
