/*
 * Routes published events to annotated subscriber methods. scan wraps each @Subscribe method in a
 * handler and asks the static event system for a dispatcher for that thread mode. The dispatcher
 * goes into a list keyed by event id. dispatch looks up that list and hands the event to each
 * dispatcher in order of registration.
 */
package cn.uc.gamesdk.lib.vm.event;

import android.util.SparseArray;

import cn.uc.gamesdk.utils.base.Check;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the event system that event pipelines build their dispatchers with; the library installs
 * it at start. A pipeline scans subscribers for {@link Subscribe} methods and hands each event to
 * the dispatchers of the methods subscribed to its id.
 */
public class EventPipeline {
    /**
     * Static, so every pipeline shares it. It must be set before any scan, because dispatcher()
     * dereferences it.
     */
    private static IEventSystem eventSystem;

    public static void setEventSystem(IEventSystem system) {
        eventSystem = system;
    }

    private final SparseArray<List<IEventDispatcher>> dispatchers = new SparseArray<List<IEventDispatcher>>();

    protected synchronized void scan(final Object subscriber) {
        Check.d(null != eventSystem, "The event system is installed when the library starts.");
        // Walks from the subscriber's class up to Object, so inherited and private @Subscribe
        // methods are found as well. Scanning the same subscriber twice registers every method
        // twice.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null) {
                    continue;
                }
                method.setAccessible(true);
                IEventHandler handler = new IEventHandler() {
                    @Override
                    public void onEvent(int eventId, Object data) {
                        try {
                            // A method with no parameters is called without the data. Any other is
                            // called with data as its single argument.
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(subscriber);
                            } else {
                                method.invoke(subscriber, data);
                            }
                        } catch (Exception e) {
                            // A failing subscriber is passed to Check.d and does not stop later
                            // dispatchers from getting the event.
                            Check.d(e);
                        }
                    }
                };
                // The list for an id is made on first use. CopyOnWriteArrayList lets dispatch
                // iterate it outside the lock while scan adds to it.
                List<IEventDispatcher> list = dispatchers.get(subscribe.eventID());
                if (list == null) {
                    list = new CopyOnWriteArrayList<IEventDispatcher>();
                    dispatchers.put(subscribe.eventID(), list);
                }
                list.add(dispatcher(subscribe.thread(), handler));
            }
        }
    }

    private static IEventDispatcher dispatcher(Subscribe.ThreadMode thread, IEventHandler handler) {
        switch (thread) {
            case ANY:
                return eventSystem.anyDispatcher(handler);
            case FILE:
                return eventSystem.fileDispatcher(handler);
            case NETWORK:
                return eventSystem.networkDispatcher(handler);
            case ASYNC:
                return eventSystem.asyncDispatcher(handler);
            case NEW_THREAD:
                return eventSystem.newThreadDispatcher(handler);
            // Any mode not named above, UI included, gets the UI dispatcher.
            default:
                return eventSystem.UIDispatcher(handler);
        }
    }

    void dispatch(int eventId, Object data) {
        List<IEventDispatcher> list;
        synchronized (this) {
            // Only the lookup holds the lock, so slow dispatchers never block scan or clear. An id
            // nobody subscribed to returns null and nothing happens.
            list = dispatchers.get(eventId);
        }
        if (list != null) {
            for (IEventDispatcher dispatcher : list) {
                dispatcher.dispatch(eventId, data);
            }
        }
    }

    protected synchronized void clear() {
        dispatchers.clear();
    }
}
