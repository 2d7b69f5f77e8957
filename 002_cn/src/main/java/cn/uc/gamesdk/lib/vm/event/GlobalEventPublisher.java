/*
 * Holds the live GlobalEventPipelines in one lazily created instance and passes each published
 * event to every one of them in turn.
 */
package cn.uc.gamesdk.lib.vm.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishes an event to every live global pipeline.
 */
public class GlobalEventPublisher {
    /**
     * publish iterates a snapshot, so a pipeline created or destroyed during a publish does not
     * break the loop.
     */
    private final List<GlobalEventPipeline> pipelines = new CopyOnWriteArrayList<GlobalEventPipeline>();

    /**
     * The holder class is loaded on the first instance() call, which creates the single publisher
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static final GlobalEventPublisher instance = new GlobalEventPublisher();
    }

    public static GlobalEventPublisher instance() {
        return InstanceHolder.instance;
    }

    void add(GlobalEventPipeline pipeline) {
        pipelines.add(pipeline);
    }

    void remove(GlobalEventPipeline pipeline) {
        pipelines.remove(pipeline);
    }

    public void publish(int eventId, Object data) {
        for (GlobalEventPipeline pipeline : pipelines) {
            pipeline.dispatch(eventId, data);
        }
    }
}
