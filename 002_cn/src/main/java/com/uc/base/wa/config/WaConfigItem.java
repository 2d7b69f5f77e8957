/*
 * Holds four key arrays set by the build*Config calls. The system getters append the static forced
 * keys from setForceCfg, so a change to the forced keys affects every item read afterwards.
 */
package com.uc.base.wa.config;

import com.uc.base.wa.WaEntry;

/**
 * The head and body keys (the record item's and the system provider's) one thread collects. The
 * forced system keys set by setForceCfg are added to every item's system keys.
 */
public class WaConfigItem {
    private static String[] forceSystemHead;
    private static String[] forceSystemBody;

    private String[] head;
    private String[] body;
    private String[] systemHead;
    private String[] systemBody;

    public static void setForceCfg(String[] autoSystemHead, String[] autoSystemBody, WaEntry.AggTmCfg aggTmCfg,
            String[] autoSystemAggBody) {
        forceSystemHead = autoSystemHead;
        forceSystemBody = autoSystemBody;
    }

    public void buildHeadConfig(String[] keys) { head = keys; }
    public void buildBodyConfig(String[] keys) { body = keys; }
    public void buildSystemHeadConfig(String[] keys) { systemHead = keys; }
    public void buildSystemBodyConfig(String[] keys) { systemBody = keys; }

    public String[] getHeadConfig() { return head; }
    public String[] getBodyConfig() { return body; }
    /**
     * For example, systemHead {a} with forced keys {b, c} gives {a, b, c}.
     */
    public String[] getSystemHeadConfig() { return concat(systemHead, forceSystemHead); }
    public String[] getSystemBodyConfig() { return concat(systemBody, forceSystemBody); }

    private static boolean empty(String[] a) {
        return a == null || a.length == 0;
    }

    public boolean isEmpty() {
        // Forced keys are not counted, so an item that would have only forced keys still reports
        // empty.
        return empty(head) && empty(body) && empty(systemHead) && empty(systemBody);
    }

    private static String[] concat(String[] a, String[] b) {
        // When either side is null or empty, the other array itself is returned rather than a
        // copy.
        if (empty(b)) return a;
        if (empty(a)) return b;
        String[] r = new String[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
