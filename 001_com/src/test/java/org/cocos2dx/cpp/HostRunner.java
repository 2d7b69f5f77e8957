package org.cocos2dx.cpp;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Robolectric as the host of the game's process, which keeps the process's end to itself: the game's System.exit
 * leaves its status in {@link Exit#status} and returns, so that a test goes on after the game exits.
 */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> interceptors = new ArrayList<Interceptor>(super.findInterceptors());
        interceptors.add(new Exit());
        return interceptors;
    }

    public static class Exit extends Interceptor {
        /** The status of the game's last System.exit, or null. */
        public static Integer status;

        public Exit() {
            super(new MethodRef(System.class, "exit"));
        }

        public static void exit(int status) {
            Exit.status = status;
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return new Function<Object, Object>() {
                @Override
                public Object call(Class<?> theClass, Object value, Object[] params) {
                    exit((Integer) params[0]);
                    return null;
                }
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(Exit.class, "exit", type);
        }
    }
}
