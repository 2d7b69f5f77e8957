package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.data.AsyncPropertySource;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A view model: its {@link VMProp} properties, loaded from their sources, and its
 * {@link VMBindTo} methods, called with the property they name once it has been loaded.
 */
public abstract class BaseViewModel {

    /** Loads the property from its source with the param; it is set on the UI thread. */
    protected <T> void load(final Property<T> property, AsyncPropertySource.LoadingParam param) {
        Check.d(property.source != null, "The property has no source.");
        property.source.start(param, new AsyncPropertySource.Result<T>() {
            @Override
            public void onLoaded(T value) {
                property.set(value);
                callBound(property);
            }
        });
    }

    private void callBound(Property<?> property) {
        for (Field field : getClass().getDeclaredFields()) {
            VMProp prop = field.getAnnotation(VMProp.class);
            if (prop == null || ReflectionUtils.getFieldValue(this, field) != property) {
                continue;
            }
            for (Method method : getClass().getDeclaredMethods()) {
                VMBindTo bindTo = method.getAnnotation(VMBindTo.class);
                if (bindTo != null && bindTo.value().equals(prop.name())) {
                    try {
                        method.setAccessible(true);
                        method.invoke(this, property);
                    } catch (Exception e) {
                        Check.d(e);
                    }
                }
            }
        }
    }
}
