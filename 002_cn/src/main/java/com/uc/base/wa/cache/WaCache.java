/*
 * Each instance buffers one category's records. collect() runs a WaFsmCore over the category
 * config to gather head and body data; the result is then buffered or sent at once. Plain records
 * become "k=v`k=v" lines, while records with aggregated values merge into a WaTmpBody whose keys
 * start with the record's line. A full buffer, or flush(), writes the head line, the lines and the
 * aggregates to an encoded file that is renamed into its level's directory. Every instance
 * registers itself in a static list, and flush() walks that list.
 */
package com.uc.base.wa.cache;

import com.uc.base.wa.WaEntry;
import com.uc.base.wa.adapter.WaApplication;
import com.uc.base.wa.component.WaSettingProvider;
import com.uc.base.wa.config.WaConfig;
import com.uc.base.wa.config.WaSetting;
import com.uc.base.wa.model.WaModel;
import com.uc.base.wa.net.WaNet;
import com.uc.base.wa.thread.WaThreadHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One category's records in memory: a line per record ("k=v`k=v"), aggregated values by key, and
 * the head data collected once. flush() writes every category's records to a file in the
 * directory of its level, where WaNet picks them up.
 */
public class WaCache implements WaCacheInterface {
    /**
     * Holds every constructed cache under its own lock; flush() iterates over a copy.
     */
    private static final ArrayList<WaCache> caches = new ArrayList<WaCache>();

    private final String category;
    private final HashMap<String, WaCacheConfig> configs = new HashMap<String, WaCacheConfig>();
    private final HashMap<String, String> headData = new HashMap<String, String>();
    private final HashMap<String, Long> times = new HashMap<String, Long>();
    /**
     * Each record line starts with "\n", so the text can follow the head line directly; lineCount
     * drives the flush threshold.
     */
    private StringBuilder lines = new StringBuilder();
    private int lineCount;
    private WaTmpBody aggregates = new WaTmpBody();
    /**
     * When set, putData stores records in that cache instead of this one.
     */
    private WaCache related;

    private interface RecordCallback {
        void onRecord(HashMap<String, String> record, HashMap<String, String> head);
    }

    public WaCache(String category) {
        this.category = category;
        synchronized (caches) {
            caches.add(this);
        }
    }

    public WaCacheConfig getCacheConfig(String key) {
        synchronized (configs) {
            return configs.get(key);
        }
    }

    public void putCacheConfig(String key, WaCacheConfig config) {
        synchronized (configs) {
            configs.put(key, config);
        }
    }

    @Override
    public void setRelatedCache(WaCacheInterface cache) {
        related = (WaCache) cache;
    }

    /** Collects the record's data on the threads its config names, then adds it to the cache. */
    private void collect(final WaCacheItemInterface item, WaCacheConfig config, final WaBody waBody,
            final RecordCallback cb) {
        // Head data is copied under the lock, so the state machine works on a snapshot while other
        // threads add records.
        HashMap<String, String> cachedHead;
        synchronized (this) {
            cachedHead = new HashMap<String, String>(headData);
        }
        WaFsmCore fsm = new WaFsmCore(item, config, cachedHead, false, new WaFsmCore.WaFsmCallback() {
            @Override
            public void onFinish(HashMap<String, String> head, HashMap<String, String> body) {
                HashMap<String, String> record = new HashMap<String, String>(body);
                // A body without "lt" gets its protocol fields from the item; waBody's plain
                // values go in last and override collected values with the same key.
                if (!record.containsKey("lt")) item.onFillProtocolBodyData(record);
                if (waBody != null && waBody.isBodyInited()) record.putAll(waBody.getBody());
                cb.onRecord(record, head);
            }
        });
        // Events are posted in order: sync always, main and background only when the config names
        // keys for them, and finish last.
        fsm.postEvent(WaFsmCore.EVENT_SYNC);
        if (config.getMainThreadJobConfig() != null) fsm.postEvent(WaFsmCore.EVENT_MAIN);
        if (config.getBackgroundThreadJobConfig() != null) fsm.postEvent(WaFsmCore.EVENT_BACKGROUND);
        fsm.postEvent(WaFsmCore.EVENT_FINISH);
    }

    /**
     * Entries come in HashMap order, so {a=1, b=2} may give "a=1`b=2" or "b=2`a=1"; an empty map
     * gives "".
     */
    static String join(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) sb.append('`');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    @Override
    public void putData(WaCacheItemInterface item, WaCacheConfig config, final WaBody waBody, String... whatData) {
        // The finished record goes to the related cache if one is set, together with this call's
        // waBody.
        collect(item, config, waBody, new RecordCallback() {
            @Override
            public void onRecord(HashMap<String, String> record, HashMap<String, String> head) {
                (related != null ? related : WaCache.this).add(record, head, waBody);
            }
        });
    }

    private void add(HashMap<String, String> record, HashMap<String, String> head, WaBody waBody) {
        boolean full;
        synchronized (this) {
            headData.putAll(head);
            if (waBody != null && waBody.isTmpBodyInited()) {
                // The joined record plus a backquote prefixes each aggregate key, e.g. "ev_ac=a`"
                // + "cost", so repeats of the same record and key fold together.
                aggregates.merge(join(record) + "`", waBody.getTmpBody());
            } else {
                lines.append('\n').append(join(record));
                lineCount++;
            }
            // Only plain lines count toward the limit, so aggregates alone never trigger a flush;
            // the flush is posted after the lock is released.
            full = lineCount >= WaSetting.getMaxCacheTotalLine();
        }
        if (full) {
            WaThreadHelper.post(2, new Runnable() {
                @Override
                public void run() {
                    flushToFile();
                }
            });
        }
    }

    @Override
    public void uploadData(WaCacheItemInterface item, final WaEntry.IUploadCallback<Object> callback,
            boolean allowEmptyUuid, WaCacheConfig config, WaBody body, String... whatData) {
        String uuid = WaApplication.getInstance().getUUID();
        // Without a uuid, unless empty is allowed, the callback gets E_FAIL_VNO_NULL with zero
        // counts and nothing is collected.
        if (!allowEmptyUuid && (uuid == null || uuid.length() == 0)) {
            callback.onUploadFinished(WaEntry.WaErrorCode.E_FAIL_VNO_NULL, 0, 0, null);
            return;
        }
        collect(item, config, body, new RecordCallback() {
            @Override
            public void onRecord(HashMap<String, String> record, HashMap<String, String> head) {
                // Sent at once as a head line plus one record line, without touching the buffer or
                // any file.
                WaNet.uploadNow(headLine(head) + "\n" + join(record), callback);
            }
        });
    }

    private String headLine(Map<String, String> head) {
        // Category "x" with head {a=1} gives "lt=head`ct=x`a=1"; an empty head gives
        // "lt=head`ct=x".
        return "lt=head`ct=" + category + (head.isEmpty() ? "" : "`" + join(head));
    }

    @Override
    public void pushTime(String key) {
        synchronized (times) {
            times.put(key, System.currentTimeMillis());
        }
    }

    @Override
    public long pullTime(String key) {
        Long start;
        synchronized (times) {
            start = times.remove(key);
        }
        // The start time is removed, so a second pull of the same key returns 0, as does a key
        // never pushed.
        return start == null ? 0 : System.currentTimeMillis() - start;
    }

    /** Writes this category's records to a new file of its level and empties the cache. */
    private void flushToFile() {
        String text;
        int count;
        synchronized (this) {
            // With nothing buffered, no file is made.
            if (lineCount == 0 && aggregates.isEmpty()) return;
            StringBuilder sb = new StringBuilder(headLine(headData)).append(lines);
            aggregates.writeLines(sb);
            text = sb.toString();
            count = lineCount;
            // The buffers are replaced under the lock, so records added during the write go to the
            // next file; headData is kept.
            lines = new StringBuilder();
            lineCount = 0;
            aggregates = new WaTmpBody();
        }
        int level = WaConfig.getConfig(category).getLevel();
        String name = WaModel.genSessionFileName(level, category, System.currentTimeMillis());
        // The text is encoded into the save path first and then renamed into the level directory;
        // the counters are increased only if both steps succeed.
        File tmp = new File(WaConfig.getSavePath(), name);
        File file = new File(WaModel.genDirsPath(level), name);
        if (WaApplication.getInstance().encodeData2File(text.getBytes(StandardCharsets.UTF_8), tmp)
                && tmp.renameTo(file)) {
            // Adds the flushed line count and the file's size in bytes to two stored counters.
            WaSettingProvider.getInstatnce().increaseLongValue("E5FFFDF082B7E88B73195E0ED684035D", count, null);
            WaSettingProvider.getInstatnce().increaseLongValue("1114AA5B512B55CECADDF881C655BFA4", file.length(), null);
        }
    }

    /** Writes every category's cache out, at once (sync) or on the WA thread. */
    public static void flush(boolean sync) {
        final ArrayList<WaCache> all;
        synchronized (caches) {
            all = new ArrayList<WaCache>(caches);
        }
        Runnable job = new Runnable() {
            @Override
            public void run() {
                for (WaCache cache : all) cache.flushToFile();
            }
        };
        // With sync the write runs on the calling thread; otherwise it is posted to thread 2, as
        // add() does.
        if (sync) job.run();
        else WaThreadHelper.post(2, job);
    }
}
