package cn.uc.gamesdk.lib.vm.event;

/**
 * Delivers an event to its handler on the dispatcher's thread.
 */
public interface IEventDispatcher {
    void dispatch(int eventId, Object data);
}
