/*
 * Executor backed by a ThreadPoolExecutor whose work queue is a PriorityObjectBlockingQueue, with
 * threads named "PriorityExecutor #n" counting from 1. The core size defaults to five and can be
 * changed later, and isBusy compares active threads against it.
 */
package cn.uc.gamesdk.lib.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 使用优先级队列的线程池
 */
@Deprecated
public class PriorityExecutor implements Executor {

    private static final int DEFAULT_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 256;
    /**
     * Threads above the core size are ended after one idle second.
     */
    private static final int KEEP_ALIVE_SECONDS = 1;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PriorityExecutor #"
                    + threadNumber.getAndIncrement());
        }
    };

    private final BlockingQueue<Runnable> workQueue = new PriorityObjectBlockingQueue<Runnable>();
    private final ThreadPoolExecutor threadPool;

    /**
     * A poolSize below zero or above 256 makes the ThreadPoolExecutor constructor throw
     * IllegalArgumentException.
     */
    public PriorityExecutor(int poolSize) {
        threadPool = new ThreadPoolExecutor(poolSize, MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, THREAD_FACTORY);
    }

    public PriorityExecutor() {
        this(DEFAULT_POOL_SIZE);
    }

    public int getPoolSize() {
        return threadPool.getCorePoolSize();
    }

    public void setPoolSize(int poolSize) {
        // Zero or negative sizes are ignored, leaving the current core size.
        if (poolSize > 0) {
            threadPool.setCorePoolSize(poolSize);
        }
    }

    public boolean isBusy() {
        // Example: with core size 5, isBusy is true once five threads are running tasks.
        return threadPool.getActiveCount() >= threadPool.getCorePoolSize();
    }

    @Override
    public void execute(Runnable r) {
        threadPool.execute(r);
    }
}
