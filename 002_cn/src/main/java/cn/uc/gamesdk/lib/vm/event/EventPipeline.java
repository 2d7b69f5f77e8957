package cn.uc.gamesdk.lib.vm.event;

/**
 * Holds the event system that event pipelines build their dispatchers with; the library installs
 * it at start.
 */
public class EventPipeline {
    private static IEventSystem eventSystem;

    public static void setEventSystem(IEventSystem system) {
        eventSystem = system;
    }
}
