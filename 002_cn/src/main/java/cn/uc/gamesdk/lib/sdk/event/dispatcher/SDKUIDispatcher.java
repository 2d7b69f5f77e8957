/*
 * Gets each event to the handler on the UI thread, choosing between a direct call and a post by
 * asking UIHandler where the caller is.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;
import cn.uc.gamesdk.utils.Looper.UIHandler;

/**
 * Delivers on the UI thread: at once when already on it, else posted.
 */
public class SDKUIDispatcher implements IEventDispatcher {
    private final IEventHandler handler;

    public SDKUIDispatcher(IEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dispatch(final int eventId, final Object data) {
        // On the UI thread the handler is called at once and dispatch returns after it; from any
        // other thread the call is queued and dispatch returns before the handler runs.
        if (UIHandler.nowOn()) {
            handler.onEvent(eventId, data);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onEvent(eventId, data);
                }
            });
        }
    }
}
