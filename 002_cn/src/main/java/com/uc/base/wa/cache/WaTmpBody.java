/*
 * Holds five maps, one per aggregate kind, each created on the first put of its kind. WaCache
 * folds each record's temp body into its own with merge(), which replays every value through the
 * put methods under a prefixed key. writeLines() then renders everything at flush time.
 */
package com.uc.base.wa.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Aggregated values by key: the last value, an average, a sum with its count, a maximum and a
 * minimum. Putting a key again folds the new value into the held one.
 */
public class WaTmpBody {
    /**
     * Stays null until the first put of its kind, so the is...Inited checks show which kinds are
     * present and the getters may return null.
     */
    private HashMap<String, String> lastBody;
    private HashMap<String, AvgStruct> avgBody;
    private HashMap<String, SumStruct> sumBody;
    private HashMap<String, Long> maxBody;
    private HashMap<String, Long> minBody;

    public WaTmpBody() {}

    public boolean isLastBodyInited() { return lastBody != null; }
    public boolean isAvgInited() { return avgBody != null; }
    public boolean isSumInited() { return sumBody != null; }
    public boolean isMaxInited() { return maxBody != null; }
    public boolean isMinInited() { return minBody != null; }

    public Map<String, String> getLastBody() { return lastBody; }
    public Map<String, AvgStruct> getAvgBody() { return avgBody; }
    public Map<String, SumStruct> getSumBody() { return sumBody; }
    public Map<String, Long> getMaxBody() { return maxBody; }
    public Map<String, Long> getMinBody() { return minBody; }

    public void putLast(String key, String value) {
        if (lastBody == null) lastBody = new HashMap<String, String>();
        lastBody.put(key, value);
    }

    public void putAvg(String key, double value, int n) {
        if (avgBody == null) avgBody = new HashMap<String, AvgStruct>();
        AvgStruct a = avgBody.get(key);
        // A new key keeps value and n as given; a repeat takes the weighted mean, so avg 2 over
        // n=3 plus 6 over n=1 gives (2*3+6*1)/4=3 with n=4.
        if (a == null) avgBody.put(key, new AvgStruct(value, n));
        else a.set(a.getN() + n, (a.getValue() * a.getN() + value * n) / (a.getN() + n));
    }

    public void putSum(String key, long value, int n, boolean calcAggCount) {
        if (sumBody == null) sumBody = new HashMap<String, SumStruct>();
        SumStruct s = sumBody.get(key);
        // Values and counts add, so 10 over n=2 plus 5 over n=1 gives 15 over n=3; a true
        // calcAggCount on any later put enables the count for that key.
        if (s == null) sumBody.put(key, new SumStruct(value, n, calcAggCount));
        else {
            s.set(s.getValue() + value, s.getN() + n);
            if (calcAggCount) s.enabledCalcAggCount();
        }
    }

    public void putMax(String key, long value) {
        if (maxBody == null) maxBody = new HashMap<String, Long>();
        Long m = maxBody.get(key);
        // An equal value leaves the held one in place; putMin does the same.
        if (m == null || value > m) maxBody.put(key, value);
    }

    public void putMin(String key, long value) {
        if (minBody == null) minBody = new HashMap<String, Long>();
        Long m = minBody.get(key);
        if (m == null || value < m) minBody.put(key, value);
    }

    /** Folds every value of the other body into this one, each key prefixed with prefix. */
    void merge(String prefix, WaTmpBody o) {
        // Each n is passed along, so merged averages and sums stay weighted by how many records
        // they cover.
        if (o.lastBody != null) for (Map.Entry<String, String> e : o.lastBody.entrySet()) putLast(prefix + e.getKey(), e.getValue());
        if (o.avgBody != null) for (Map.Entry<String, AvgStruct> e : o.avgBody.entrySet()) putAvg(prefix + e.getKey(), e.getValue().getValue(), e.getValue().getN());
        if (o.sumBody != null) for (Map.Entry<String, SumStruct> e : o.sumBody.entrySet()) putSum(prefix + e.getKey(), e.getValue().getValue(), e.getValue().getN(), e.getValue().isEnabledCalcAggCount());
        if (o.maxBody != null) for (Map.Entry<String, Long> e : o.maxBody.entrySet()) putMax(prefix + e.getKey(), e.getValue());
        if (o.minBody != null) for (Map.Entry<String, Long> e : o.minBody.entrySet()) putMin(prefix + e.getKey(), e.getValue());
    }

    /** One line per value: its key, then the kind and value, e.g. "ev_ac=a`ev_key=cost`agg_sum=12`agg_n=3". */
    void writeLines(StringBuilder out) {
        // Kinds are written in a fixed order (last, avg, sum, max, min); within a kind, keys come
        // in HashMap order.
        if (lastBody != null) for (Map.Entry<String, String> e : lastBody.entrySet()) line(out, e.getKey(), "agg_last=" + e.getValue());
        if (avgBody != null) for (Map.Entry<String, AvgStruct> e : avgBody.entrySet()) line(out, e.getKey(), "agg_avg=" + e.getValue().getValue() + "`agg_n=" + e.getValue().getN());
        // agg_n is added only when counting was enabled; otherwise the line reads like
        // "k`agg_sum=15".
        if (sumBody != null) for (Map.Entry<String, SumStruct> e : sumBody.entrySet()) line(out, e.getKey(), "agg_sum=" + e.getValue().getValue() + (e.getValue().isEnabledCalcAggCount() ? "`agg_n=" + e.getValue().getN() : ""));
        if (maxBody != null) for (Map.Entry<String, Long> e : maxBody.entrySet()) line(out, e.getKey(), "agg_max=" + e.getValue());
        if (minBody != null) for (Map.Entry<String, Long> e : minBody.entrySet()) line(out, e.getKey(), "agg_min=" + e.getValue());
    }

    private static void line(StringBuilder out, String key, String value) {
        // Each line starts with a newline, matching WaCache's record lines after the head line.
        out.append('\n').append(key).append('`').append(value);
    }

    public boolean isEmpty() {
        // A map that was created but is empty still counts as empty, which lets flushToFile skip
        // writing.
        return (lastBody == null || lastBody.isEmpty()) && (avgBody == null || avgBody.isEmpty())
                && (sumBody == null || sumBody.isEmpty()) && (maxBody == null || maxBody.isEmpty())
                && (minBody == null || minBody.isEmpty());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        writeLines(sb);
        // trim() drops the leading newline of the first line.
        return sb.toString().trim();
    }
}
