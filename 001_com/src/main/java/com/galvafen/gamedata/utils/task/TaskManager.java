/*
 * Keeps one lazily built thread pool and runs each task of a TaskGroup on it. A per-call atomic
 * counter tracks the tasks still running, so the group's listener fires once, after the last task
 * ends, whether that task returned or threw. init must run before executorTaskGroups, because the
 * executor is created there.
 */
package com.galvafen.gamedata.utils.task;

import android.app.Activity;

import com.galvafen.sdk.utils.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs task groups on a thread pool.
 */
public class TaskManager {
    private static TaskManager instance;
    private ThreadPoolExecutor executor;

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Only the first call builds the pool; later calls and their arguments are ignored, and the
     * activity is not used.
     */
    public void init(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, Activity activity) {
        if (executor == null) {
            // With an unbounded queue the pool never grows past corePoolSize, and extra tasks wait
            // in the queue.
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                    new LinkedBlockingQueue<Runnable>());
            // Lets idle core threads end after keepAliveTime.
            executor.allowCoreThreadTimeOut(true);
        }
    }

    /** Runs every task of the group; its listener is told once after all have ended, failed ones too. */
    public void executorTaskGroups(final TaskGroup group) {
        final AtomicInteger left = new AtomicInteger(group.tasks.size());
        // An empty group never reaches the decrement below, so its listener is called here, on the
        // caller's thread.
        if (left.get() == 0 && group.listener != null) {
            group.listener.Onfinish();
        }
        for (final Task task : group.tasks) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.executor();
                    } catch (RuntimeException e) {
                        LogUtil.e("task failed", e);
                    } finally {
                        if (left.decrementAndGet() == 0 && group.listener != null) {
                            group.listener.Onfinish();
                        }
                    }
                }
            });
        }
    }
}
