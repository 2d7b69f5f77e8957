/*
 * Wraps each event in a task for FileTaskPool, so the handler runs later and dispatch returns
 * without waiting for it.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import cn.uc.gamesdk.lib.task.FileTaskPool;
import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;

/**
 * Delivers on the file task pool (one thread, in order).
 */
public class SDKFileDispatcher implements IEventDispatcher {
    private final IEventHandler handler;

    public SDKFileDispatcher(IEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dispatch(final int eventId, final Object data) {
        // eventId and data are captured when the event is dispatched, so data must still be valid
        // when the queued task reaches the handler.
        FileTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                handler.onEvent(eventId, data);
            }
        });
    }
}
