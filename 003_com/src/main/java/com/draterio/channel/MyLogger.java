/*
 * Writes info-level messages through android.util.Log under one fixed tag; callers share the
 * single instance that HsgLog() returns.
 */
package com.draterio.channel;

import android.util.Log;

/**
 * The channel layer's log, tag "HsgLog".
 */
public class MyLogger {

    private static final MyLogger hsgLog = new MyLogger("HsgLog");

    private final String tag;

    private MyLogger(String tag) {
        this.tag = tag;
    }

    public static MyLogger HsgLog() {
        return hsgLog;
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }
}
