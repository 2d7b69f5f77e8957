package cn.uc.gamesdk.lib.vm.event;

/**
 * Makes the dispatcher for each thread an event handler may ask to run on.
 */
public interface IEventSystem {
    IEventDispatcher UIDispatcher(IEventHandler handler);

    IEventDispatcher anyDispatcher(IEventHandler handler);

    IEventDispatcher fileDispatcher(IEventHandler handler);

    IEventDispatcher networkDispatcher(IEventHandler handler);

    IEventDispatcher asyncDispatcher(IEventHandler handler);

    IEventDispatcher newThreadDispatcher(IEventHandler handler);
}
