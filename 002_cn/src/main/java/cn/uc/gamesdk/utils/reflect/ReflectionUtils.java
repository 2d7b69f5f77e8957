/*
 * Constructs objects, reads and writes fields and calls methods by name, opening private members
 * with setAccessible. Both invoke and invokeStatic go through call, which walks up the class chain
 * and picks a method by name and argument fit.
 */
package cn.uc.gamesdk.utils.reflect;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import cn.uc.gamesdk.utils.base.Check;

/**
 * Reflection that reports failures through Check and returns null instead of throwing.
 */
public class ReflectionUtils {

    public static Object construct(Class<?> clazz) {
        try {
            // Needs a no-argument constructor; a private one is found but not made accessible, so
            // creating with it fails and gives null.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Check.d(e);
            return null;
        }
    }

    public static Object getFieldValue(Object o, Field field) {
        try {
            field.setAccessible(true);
            return field.get(o);
        } catch (Exception e) {
            Check.d(e);
            return null;
        }
    }

    /** With searchSuper, the field may be declared by any superclass of o's class. */
    public static Object getFieldValue(Object o, String name, boolean searchSuper) {
        // Without searchSuper the loop runs only for o's own class; a field not found anywhere
        // gives null, the same as a null value.
        for (Class<?> c = o.getClass(); c != null; c = searchSuper ? c.getSuperclass() : null) {
            try {
                return getFieldValue(o, c.getDeclaredField(name));
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        return null;
    }

    public static void setField(Object o, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(o, value);
        } catch (Exception e) {
            Check.d(e);
        }
    }

    public static Object invoke(Object o, String name, Object... args) {
        return call(o.getClass(), o, name, args);
    }

    public static Object invokeStatic(Class<?> clazz, String name, Object... args) {
        return call(clazz, null, name, args);
    }

    /** Picks the first method of that name whose parameters take the arguments (boxed or not). */
    private static Object call(Class<?> clazz, Object target, String name, Object[] args) {
        // Only superclasses are searched, not interfaces; within a class the declared methods come
        // in no fixed order, so two fitting overloads may be picked either way.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (Exception e) {
                        // A failing call is not retried with another candidate; it is logged under
                        // the method name and gives null.
                        Check.d(name, e);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // Primitive parameter types are boxed for the test, so an Integer argument fits an int
            // parameter.
            Class<?> t = MethodType.methodType(types[i]).wrap().returnType();
            // A null argument fits every type, primitive ones included.
            if (args[i] != null && !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
