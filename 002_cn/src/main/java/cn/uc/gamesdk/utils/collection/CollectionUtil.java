/*
 * Null-tolerant helpers for maps, collections, arrays and lists: a null container counts as empty,
 * is walked as nothing and contains nothing.
 */
package cn.uc.gamesdk.utils.collection;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtil {

    public interface MapVisitor<K, V> {
        void walk(K key, V val);
    }

    public interface Predicate<T> {
        boolean test(T obj);
    }

    /**
     * The visitor is called once per entry in the map's iteration order, and never for a null map.
     */
    public static <K, V> void visit(Map<K, V> map, MapVisitor<K, V> visitor) {
        if (map != null) {
            for (Map.Entry<K, V> e : map.entrySet()) {
                visitor.walk(e.getKey(), e.getValue());
            }
        }
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean contains(String[] array, String s) {
        if (array != null) {
            for (String item : array) {
                // Null-aware match: a null s finds a null item, otherwise equals is used.
                if (item == null ? s == null : item.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null for an empty or null list, and also when the first item itself is null.
     */
    public static Object head(List<?> list) {
        return isEmpty(list) ? null : list.get(0);
    }

    public static Object tail(List<?> list) {
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }

    /** Removes the items from index from (inclusive) to to (exclusive). */
    public static void removeRange(List<?> list, int from, int to) {
        // Nothing happens when from >= to; otherwise clearing the sublist view removes from the
        // list itself, e.g. [a,b,c,d] with 1,3 leaves [a,d].
        if (from < to) {
            list.subList(from, to).clear();
        }
    }
}
