package cn.uc.gamesdk.lib.pattern;

/**
 * Calls one observer with one piece of data.
 */
public interface ObserverInvoker<O, D> {
    void call(O observer, D data);
}
