/*
 * Queues each event as a task on the shared AsyncTask executor, so the handler runs later on a
 * pool thread and dispatch returns at once.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import android.os.AsyncTask;

import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;

/**
 * Delivers on the platform's shared background thread pool.
 */
public class SDKAsyncDispatcher implements IEventDispatcher {
    private final IEventHandler handler;

    public SDKAsyncDispatcher(IEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dispatch(final int eventId, final Object data) {
        // The pool has several threads, so handlers of successive events may run at the same time
        // and finish in any order.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handler.onEvent(eventId, data);
            }
        });
    }
}
