/*
 * Hands each event to its handler inside dispatch itself, so the handler runs on the publishing
 * thread and dispatch returns only once the handler has.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;

/**
 * Delivers on the publishing thread.
 */
public class SDKAnyDispatcher implements IEventDispatcher {
    private final IEventHandler handler;

    public SDKAnyDispatcher(IEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dispatch(int eventId, Object data) {
        handler.onEvent(eventId, data);
    }
}
