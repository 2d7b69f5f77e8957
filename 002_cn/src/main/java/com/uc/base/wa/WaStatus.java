package com.uc.base.wa;

import java.util.HashMap;

/**
 * Status values flushed as "status/flush" events, and whether an upload happened since the last
 * flush.
 */
public class WaStatus {
    private static final HashMap<String, String> status = new HashMap<String, String>();
    private static volatile boolean uploaded;

    public static boolean isUploaded() {
        return uploaded;
    }

    public static void setUploaded(boolean value) {
        uploaded = value;
    }

    public static HashMap<String, String> getAllStatus() {
        synchronized (status) {
            return new HashMap<String, String>(status);
        }
    }
}
