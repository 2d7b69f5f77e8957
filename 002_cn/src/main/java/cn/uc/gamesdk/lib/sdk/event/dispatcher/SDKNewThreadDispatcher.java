/*
 * Starts a fresh thread for every event and calls the handler there, so dispatch never waits for
 * it.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;

/**
 * Delivers each event on a thread of its own.
 */
public class SDKNewThreadDispatcher implements IEventDispatcher {
    private final IEventHandler handler;

    public SDKNewThreadDispatcher(IEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dispatch(final int eventId, final Object data) {
        // No ordering holds between events: two dispatches start two unrelated threads, and either
        // handler may run first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.onEvent(eventId, data);
            }
        }).start();
    }
}
