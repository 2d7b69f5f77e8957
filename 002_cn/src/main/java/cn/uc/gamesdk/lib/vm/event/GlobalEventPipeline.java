package cn.uc.gamesdk.lib.vm.event;

/**
 * A pipeline that receives every event published through {@link GlobalEventPublisher} until it
 * is destroyed.
 */
public class GlobalEventPipeline extends EventPipeline {

    public GlobalEventPipeline() {
        GlobalEventPublisher.instance().add(this);
    }

    public void scanGlobalSubscriber(Object subscriber) {
        scan(subscriber);
    }

    public void destroy() {
        GlobalEventPublisher.instance().remove(this);
        clear();
    }
}
