package cn.uc.gamesdk.lib.collection;

import android.util.SparseArray;

/**
 * Values keyed by int, handed between callers as one object.
 */
public class Params {
    private final SparseArray<Object> values = new SparseArray<Object>();

    public static Params bolt(int key, Object value) {
        return new Params().put(key, value);
    }

    public Params put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(int key) {
        return values.get(key);
    }
}
