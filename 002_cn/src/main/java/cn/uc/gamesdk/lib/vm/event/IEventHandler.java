package cn.uc.gamesdk.lib.vm.event;

/**
 * Receives the events a dispatcher delivers.
 */
public interface IEventHandler {
    void onEvent(int eventId, Object data);
}
