package cn.uc.gamesdk.lib.vm.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method, taking no argument or the event data, that an event pipeline calls for the
 * event eventID, on the thread of the dispatcher named by thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int eventID();

    ThreadMode thread() default ThreadMode.UI;

    /** One for each dispatcher an IEventSystem makes. */
    enum ThreadMode {
        UI, ANY, FILE, NETWORK, ASYNC, NEW_THREAD
    }
}
