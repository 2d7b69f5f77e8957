/*
 * Runs network tasks on a small shared thread pool built when the class loads. execute and submit
 * drop tasks when the pool is unavailable; submit wraps the CancelableTask in a
 * ReportableFutureTask and hands that future to the task before queuing, so cancel and status
 * checks work afterward.
 */
package cn.uc.gamesdk.lib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务，网络操作
 */
public class NetworkTaskPool {

    private static final int CORE_POOL_SIZE = 2; // 核心线程数
    private static final int MAX_POOL_SIZE = 5; // 线程池最大能容忍的线程数
    private static final long KEEP_ALIVE_SECONDS = 60l; // 最大空闲时间, idle
                                                        // threads are
                                                        // terminated after it

    private static ExecutorService executor;

    static {
        // auto initialized
        init();
    }

    private static boolean isAvailable() {
        return executor != null && !executor.isShutdown();
    }

    public static void init() {
        if (!isAvailable()) {
            // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads past the core
            // size only when the queue refuses a task, which this queue never does, so at most two
            // tasks run at once and the rest wait.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(CORE_POOL_SIZE,
                    MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            // Core threads also end after 60 idle seconds, so an idle pool holds no threads.
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }
    }

    public static void execute(Runnable task) {
        if (isAvailable())
            executor.execute(task);
    }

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
            executor.execute(ftask);
        }
        return task;
    }

    private static RunnableFuture<Void> wrapTask(Runnable task) {
        return new ReportableFutureTask<Void>(task, null);
    }

    /**
     * shutdown lets already queued tasks finish but accepts no new ones; nulling the executor
     * makes the next init create a new pool.
     */
    public static void shutdown() {
        if (executor != null) {
            if (!executor.isShutdown())
                executor.shutdown();
            executor = null;
        }
    }
}
