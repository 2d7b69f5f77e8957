package com.uc.base.wa;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the key of an aggregated record: the optional name as ev_key, then the key-values in key
 * order, joined by backquotes (e.g. "ev_ac=a`ev_key=cost").
 */
public class WaKeyBuilder {
    private final TreeMap<String, String> pairs = new TreeMap<String, String>();

    public static WaKeyBuilder newInstance() {
        return new WaKeyBuilder();
    }

    public static WaKeyBuilder newInstance(String name) {
        return new WaKeyBuilder().build("ev_key", name);
    }

    public WaKeyBuilder build(String key, String value) {
        pairs.put(key, value);
        return this;
    }

    public WaKeyBuilder build(HashMap<String, String> values) {
        pairs.putAll(values);
        return this;
    }

    public String getKey() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            if (sb.length() > 0) sb.append('`');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
