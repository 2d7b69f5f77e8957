/*
 * Lets Observer<T> instances register and be notified through an ObserverHolder. The holder calls
 * back through one shared invoker, which passes this Observable as the source. notifyListeners
 * goes to the holder's notifyChanged for the registered observers, and notifyListener targets just
 * the given one.
 */
package cn.uc.gamesdk.lib.pattern;

/**
 * Keeps its observers in an ObserverHolder and calls their onUpdate with itself and the data.
 */
public class Observable<T> {
    private final ObserverInvoker<Observer<T>, T> invoker = new ObserverInvoker<Observer<T>, T>() {
        @Override
        public void call(Observer<T> observer, T data) {
            observer.onUpdate(Observable.this, data);
        }
    };

    private final ObserverHolder<Observer<T>> holder = new ObserverHolder<Observer<T>>(
            new ObserverHolder.ObserverInvokerCreator() {
                @SuppressWarnings("unchecked")
                @Override
                public <O, E> ObserverInvoker<O, E> create() {
                    // The double cast lets the single invoker satisfy the holder's generic
                    // factory; it only fits while the holder asks for Observer<T> and T.
                    return (ObserverInvoker<O, E>) (ObserverInvoker<?, ?>) invoker;
                }
            });

    public void register(Observer<T> observer) {
        holder.register(observer);
    }

    public void unregisterAll() {
        holder.unregisterAll();
    }

    public void notifyListeners(T data) {
        holder.notifyChanged(data);
    }

    public void notifyListener(Observer<T> observer, T data) {
        ObserverHolder.notifyChanged(holder, observer, data);
    }
}
