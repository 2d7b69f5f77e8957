package cn.uc.gamesdk.lib.vm;

import android.view.View;

import cn.uc.gamesdk.lib.vm.data.AsyncPropertySource;
import cn.uc.gamesdk.lib.vm.view.Binding;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A value that tells its bound watchers each time it is set. With auto reset, the value goes back
 * to the initial one once the watchers have been told.
 */
public class Property<T> extends Binding<View, T> {
    private final T initial;
    private volatile T value;
    private boolean autoReset;
    final AsyncPropertySource<T, ?> source;

    public Property() {
        this((T) null);
    }

    public Property(T value) {
        this.initial = this.value = value;
        this.source = null;
    }

    /** A property whose value a view model loads from the source. */
    public Property(AsyncPropertySource<T, ?> source) {
        this.initial = null;
        this.source = source;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        notifyWatchers();
    }

    public void setAutoReset(boolean autoReset) {
        this.autoReset = autoReset;
    }

    private void notifyWatchers() {
        notifyItems(value);
        if (autoReset) {
            value = initial;
        }
    }

    /** Sets the first value of a chain; done() then tells each property's watchers. */
    public static <A> Setter set(Property<A> property, A value) {
        return new Setter().set(property, value);
    }

    public static class Setter {
        private final Map<Property<?>, Object> values = new LinkedHashMap<Property<?>, Object>();

        public <B> Setter set(Property<B> property, B value) {
            values.put(property, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public void done() {
            for (Map.Entry<Property<?>, Object> entry : values.entrySet()) {
                ((Property<Object>) entry.getKey()).value = entry.getValue();
            }
            for (Property<?> property : values.keySet()) {
                property.notifyWatchers();
            }
        }
    }
}
