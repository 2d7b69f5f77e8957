package cn.uc.gamesdk.lib.vm.view;

/**
 * Turns a property's value into what one bound view shows.
 */
public interface DataPreProcessor<T> {
    T process(T data);
}
