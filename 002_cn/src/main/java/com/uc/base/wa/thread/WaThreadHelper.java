/*
 * Routes a job by an int code: 1 posts it to the main looper, 2 to a HandlerThread named "wa"
 * started on first use, and any other value to a single-thread executor also created on first use.
 * Jobs sent with 2 are wrapped so their run time adds to the total that getWaConsumeTime returns.
 */
package com.uc.base.wa.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * WA's threads: 1 the main thread, 2 the WA looper thread (whose run time is summed), 4 a worker.
 */
public class WaThreadHelper {
    private static HandlerThread waThread;
    private static Handler waHandler;
    private static ExecutorService worker;
    private static volatile long consumeTime;

    public static synchronized Looper getWaLooper() {
        if (waThread == null || !waThread.isAlive()) {
            waThread = new HandlerThread("wa");
            waThread.start();
            waHandler = new Handler(waThread.getLooper());
        }
        return waThread.getLooper();
    }

    public static void post(int thread, final Runnable job) {
        if (thread == 1) {
            new Handler(Looper.getMainLooper()).post(job);
        } else if (thread == 2) {
            // Called for its side effect: it starts the thread if needed and sets waHandler before
            // it is used.
            getWaLooper();
            waHandler.post(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    try {
                        job.run();
                    } finally {
                        // The finally counts the time even when the job throws; a job running from
                        // 1000 ms to 1250 ms adds 250.
                        consumeTime += System.currentTimeMillis() - start;
                    }
                }
            });
        } else {
            synchronized (WaThreadHelper.class) {
                if (worker == null) worker = Executors.newSingleThreadExecutor();
            }
            worker.execute(job);
        }
    }

    public static long getWaConsumeTime() {
        return consumeTime;
    }
}
