/*
 * Gathers a record's fields into one WaBody through chained calls. Plain values go to the body
 * map, where a repeated key keeps the last value; aggregated values go to the temp body, where
 * WaTmpBody folds repeats together. The cache treats a body as aggregated when its temp body has
 * been set, and getWaBodyInstance() hands the body over.
 */
package com.uc.base.wa;

import com.uc.base.wa.cache.WaBody;

import java.util.HashMap;

/**
 * Fills one WaBody: plain key-values go to its body, aggregated ones (last/avg/sum/max/min) to its
 * temp body.
 */
public class WaBodyBuilder {
    private final WaBody body = new WaBody();

    public static WaBodyBuilder newInstance() {
        return new WaBodyBuilder();
    }

    public WaBodyBuilder build(String key, String value) {
        body.getBody().put(key, value);
        return this;
    }

    /** Copies the entries, so the caller may reuse its map. */
    public WaBodyBuilder build(HashMap<String, String> values) {
        body.getBody().putAll(values);
        return this;
    }

    public WaBodyBuilder buildEventCategory(String category) {
        return build("ev_ct", category);
    }

    public WaBodyBuilder buildEventAction(String action) {
        return build("ev_ac", action);
    }

    public WaBodyBuilder buildSum(String key, int count) {
        // A sum of count over one record, with calcAggCount false, so the written line has no
        // agg_n.
        return aggBuildSum(key, count, 1, false);
    }

    public WaBodyBuilder aggBuildLast(String key, String value) {
        body.getTmpBody().putLast(key, value);
        return this;
    }

    public WaBodyBuilder aggBuildAvg(String key, double value) {
        // Each call adds one sample (n=1): calls with 2 and then 4 give an average of 3 with n=2.
        body.getTmpBody().putAvg(key, value, 1);
        return this;
    }

    /**
     * n is how many records the value covers; calcAggCount asks for agg_n in the written line.
     */
    public WaBodyBuilder aggBuildSum(String key, long value, int n, boolean calcAggCount) {
        body.getTmpBody().putSum(key, value, n, calcAggCount);
        return this;
    }

    public WaBodyBuilder aggBuildMax(String key, long value) {
        body.getTmpBody().putMax(key, value);
        return this;
    }

    public WaBodyBuilder aggBuildMin(String key, long value) {
        body.getTmpBody().putMin(key, value);
        return this;
    }

    public WaBody getWaBodyInstance() {
        return body;
    }

    public boolean isEmpty() {
        return body.isEmpty();
    }

    public String getToken(String key) {
        return body.getToken(key);
    }
}
