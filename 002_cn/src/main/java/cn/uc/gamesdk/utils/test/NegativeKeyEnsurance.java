package cn.uc.gamesdk.utils.test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import cn.uc.gamesdk.utils.base.Check;

/**
 * Checks that every static int key of a class is negative and used once, so that these keys never
 * clash with resource ids or with each other.
 */
public class NegativeKeyEnsurance {
    private final String className;

    public NegativeKeyEnsurance(String className) {
        this.className = className;
    }

    public void ensure() {
        try {
            Set<Integer> seen = new HashSet<Integer>();
            for (Field f : Class.forName(className).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                    f.setAccessible(true);
                    int key = f.getInt(null);
                    Check.d(key < 0, className + "." + f.getName() + " must be negative");
                    Check.d(seen.add(key), className + "." + f.getName() + " repeats " + key);
                }
            }
        } catch (Exception e) {
            Check.d(className, e);
        }
    }
}
