/*
 * upload and uploadNow only post work to WA thread 2. The posted task gathers files, calls the
 * listeners and builds one text body. It hands that body to send, which prefixes the head, encodes
 * through WaApplication and tries each server URL until one answers 200. On success the taken
 * files are deleted, the sent text is encoded into an uploading_ file, and lastUploadedTime and
 * WaStatus record the upload.
 */
package com.uc.base.wa.net;

import android.net.Uri;
import android.util.Log;

import com.uc.base.wa.WaEntry;
import com.uc.base.wa.WaStatus;
import com.uc.base.wa.adapter.WaApplication;
import com.uc.base.wa.config.WaConfig;
import com.uc.base.wa.thread.WaThreadHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads WA records on the WA thread: the level files (level 1 first, up to the size allowed)
 * joined after the public head, encoded by the host and sent to its WA server URLs in turn.
 * Listeners are told before the files are read (to write theirs) and after (to add lines).
 */
public class WaNet {
    /**
     * Set by initLastUploadedTime at startup and by send after each accepted upload; volatile so
     * other threads see the latest time.
     */
    private static volatile long lastUploadedTime;
    /**
     * Keyed by category, so registering a category again replaces its listener but keeps its
     * original place in the call order.
     */
    private static final LinkedHashMap<String, WaEntry.WaListenerInterface> listeners =
            new LinkedHashMap<String, WaEntry.WaListenerInterface>();

    public static void initLastUploadedTime(long time) {
        lastUploadedTime = time;
    }

    public static long getLastUploadedTime() {
        return lastUploadedTime;
    }

    public static void registerListener(String category, WaEntry.WaListenerInterface listener) {
        synchronized (listeners) {
            listeners.put(category, listener);
        }
    }

    public static void unRegisterListener(String category) {
        synchronized (listeners) {
            listeners.remove(category);
        }
    }

    /** Lines the listeners add to an upload. */
    private static class Helper implements WaEntry.WaListenerInterface.InvokeHelper {
        final StringBuilder lines = new StringBuilder();
        boolean dataWrote;
        boolean uploaded;

        public boolean isDataWrote() { return dataWrote; }
        public boolean isUploaded() { return uploaded; }
        public void setUploadParams(long timeInterval, int quotaInWifi) {}

        public boolean writeLine(String line) {
            // Each line gets a leading newline, matching how file parts are joined, so lines never
            // run together.
            lines.append('\n').append(line);
            return true;
        }

        public boolean writeLine(Map<String, String> paramMap) {
            // Joins pairs with backticks in the map's iteration order, so {a=1, b=2} becomes
            // a=1`b=2.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : paramMap.entrySet()) {
                if (sb.length() > 0) sb.append('`');
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            return writeLine(sb.toString());
        }

        public boolean replaceDataForTest(byte[] dataByte, Map<String, String> processParams) { return false; }
        public String getUploadedInfo() { return null; }
    }

    private static void notifyListeners(int type, Helper helper) {
        ArrayList<Map.Entry<String, WaEntry.WaListenerInterface>> all;
        synchronized (listeners) {
            // Copied under the lock so the listeners run without it and can register or unregister
            // without disturbing this loop.
            all = new ArrayList<Map.Entry<String, WaEntry.WaListenerInterface>>(listeners.entrySet());
        }
        for (Map.Entry<String, WaEntry.WaListenerInterface> e : all) {
            e.getValue().onInvoked(type, e.getKey(), helper);
        }
    }

    private static void addFiles(String dir, ArrayList<File> out) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            // Sorted by path, so files are taken in name order within each directory.
            Arrays.sort(files);
            out.addAll(Arrays.asList(files));
        }
    }

    public static boolean upload(boolean wifi, boolean mobile, final long size, boolean confirm,
            final String specialDir, final ArrayList<String> dirs, boolean fromService,
            final WaEntry.IUploadCallback callback) {
        WaThreadHelper.post(2, new Runnable() {
            @Override
            public void run() {
                uploadFiles(size, specialDir, dirs, callback);
            }
        });
        // Returns once the task is posted; the upload result reaches the caller only through
        // callback on the WA thread.
        return true;
    }

    @SuppressWarnings("unchecked")
    private static void uploadFiles(long size, String specialDir, ArrayList<String> dirs,
            WaEntry.IUploadCallback callback) {
        WaApplication app = WaApplication.getInstance();
        Helper helper = new Helper();
        // Called before any file is read, so a listener can still write files that this upload
        // picks up.
        notifyListeners(WaEntry.WaListenerInterface.INVOKED_TYPE_UPLOADING, helper);
        ArrayList<File> files = new ArrayList<File>();
        addFiles(specialDir, files);
        for (String dir : dirs) addFiles(dir, files);
        StringBuilder text = new StringBuilder();
        ArrayList<File> taken = new ArrayList<File>();
        long total = 0;
        for (File f : files) {
            // size is a soft limit: at least one file is taken, and another is added while the
            // total of encoded file lengths is below size. With size 100 and files of 80 and 50
            // bytes, both are taken (130).
            if (total >= size && !taken.isEmpty()) break;
            byte[] data = app.decodeFile2Data(f);
            // A file that cannot be decoded is deleted so it is not retried on every upload.
            if (data == null) {
                f.delete();
                continue;
            }
            String part = new String(data, StandardCharsets.UTF_8);
            text.append(part.startsWith("\n") ? "" : "\n").append(part);
            total += f.length();
            taken.add(f);
        }
        // Tells the UPLOADING_END listeners whether any file data is in this upload.
        helper.dataWrote = !taken.isEmpty();
        notifyListeners(WaEntry.WaListenerInterface.INVOKED_TYPE_UPLOADING_END, helper);
        text.append(helper.lines);
        if (text.length() == 0) {
            // With nothing to send, the callback gets E_NONE and no request is made.
            callback.onUploadFinished(WaEntry.WaErrorCode.E_NONE, 0, 0, null);
            return;
        }
        File uploading = new File(WaConfig.getSavePath(), "uploading_" + System.currentTimeMillis());
        int[] ret = send(text.toString());
        if (ret[0] == WaEntry.WaErrorCode.E_SUCCESS) {
            // Only a successful send deletes the taken files; after a failure they stay for the
            // next upload.
            for (File f : taken) f.delete();
            app.encodeData2File(text.toString().getBytes(StandardCharsets.UTF_8), uploading);
        }
        callback.onUploadFinished(ret[0], ret[1], ret[2] / 1000f, uploading);
    }

    /** Sends one realtime record at once, on the WA thread. */
    public static void uploadNow(final String text, final WaEntry.IUploadCallback<Object> callback) {
        WaThreadHelper.post(2, new Runnable() {
            @Override
            public void run() {
                int[] ret = send(text);
                // No files are involved, so the callback gets null instead of an uploading file.
                callback.onUploadFinished(ret[0], ret[1], ret[2] / 1000f, null);
            }
        });
    }

    /** Returns the state, the bytes sent and the compression ratio in thousandths. */
    private static int[] send(String text) {
        WaApplication app = WaApplication.getInstance();
        // The head line is lt=uuid`uuid=<uuid>, then `key=value for each public head entry,
        // followed by a newline and the text.
        StringBuilder head = new StringBuilder("lt=uuid`uuid=").append(app.getUUID());
        HashMap<String, String> publicHead = app.getPublicHead();
        if (publicHead != null) {
            for (Map.Entry<String, String> e : publicHead.entrySet()) {
                head.append('`').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        byte[] raw = head.append(text.startsWith("\n") ? "" : "\n").append(text).toString()
                .getBytes(StandardCharsets.UTF_8);
        byte[] data = app.encodeForUploading(raw);
        String[] urls = app.getWaServerUrls();
        if (urls == null || urls.length == 0) {
            return new int[] {WaEntry.WaErrorCode.E_FAIL_REQUEST_URL_EMPTY, 0, 0};
        }
        int state = WaEntry.WaErrorCode.E_FAIL;
        for (String url : urls) {
            // Each URL gets app and enc query parameters carrying the app name and the host's
            // encoding type.
            String target = Uri.parse(url).buildUpon().appendQueryParameter("app", WaConfig.getAppName())
                    .appendQueryParameter("enc", app.getEncodedTypeForUploading()).build().toString();
            WaApplication.WaUploadRetStruct ret = app.upload(target, data);
            if (ret == null) {
                state = WaEntry.WaErrorCode.E_FAIL_RESPONSE_NULL;
                // Moves on to the next URL; the state left after the loop is that of the last URL
                // tried.
                continue;
            }
            WaApplication.setHttpClientErrorCode(ret.statusCode);
            if (ret.exception != null) {
                Log.w("gzm_wa_WaNet", url, ret.exception);
                state = WaEntry.WaErrorCode.E_FAIL_NETWORK_FAIL;
            } else if (ret.statusCode != 200) {
                state = WaEntry.WaErrorCode.E_FAIL_RESPONSE_FAIL;
            } else {
                lastUploadedTime = System.currentTimeMillis();
                WaStatus.setUploaded(true);
                // The ratio is encoded size over raw size in thousandths: 10000 raw bytes encoded
                // to 2500 give 250, which callers divide by 1000f into 0.25.
                return new int[] {WaEntry.WaErrorCode.E_SUCCESS, data.length, data.length * 1000 / Math.max(1, raw.length)};
            }
        }
        return new int[] {state, 0, 0};
    }
}
