/*
 * Keeps WA's long settings in one process-wide map. init loads the Long entries of the
 * "wa_setting" preferences, the getters and setters work only on the map, and flush replaces the
 * stored preferences with the map's current content. Every member locks the one instance, so a
 * read-modify-write such as increaseLongValue cannot interleave with flush.
 */
package com.uc.base.wa.component;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * WA's long-valued settings and counters, held in memory and written to shared preferences by
 * flush().
 */
public class WaSettingProvider {
    /**
     * Created eagerly, so getInstatnce never returns null, but values live only in memory until
     * init supplies the preferences.
     */
    private static final WaSettingProvider instance = new WaSettingProvider();
    private final HashMap<String, Long> values = new HashMap<String, Long>();
    private SharedPreferences prefs;

    public static WaSettingProvider getInstatnce() {
        return instance;
    }

    public synchronized void init(Context context) {
        prefs = context.getSharedPreferences("wa_setting", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // Entries of any other type are skipped, and stored keys overwrite values already set
            // before init.
            if (e.getValue() instanceof Long) values.put(e.getKey(), (Long) e.getValue());
        }
    }

    /** Adds delta to the value (0 when unset); done, if given, runs once it is stored. */
    public void increaseLongValue(String key, long delta, Runnable done) {
        synchronized (this) {
            // The read and the write sit under one lock, so two concurrent increases both count: 5
            // plus 1 and plus 2 gives 8.
            values.put(key, getLongValueSync(key, 0) + delta);
        }
        // Runs on the caller's thread after the lock is released.
        if (done != null) done.run();
    }

    public synchronized long getLongValueSync(String key, long def) {
        Long v = values.get(key);
        return v == null ? def : v;
    }

    public synchronized void setLongValue(String key, long value) {
        values.put(key, value);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    public synchronized void flush() {
        if (prefs == null) return;
        // Clearing first makes keys removed from the map disappear from storage too; commit writes
        // synchronously.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, Long> e : values.entrySet()) editor.putLong(e.getKey(), e.getValue());
        editor.commit();
    }
}
