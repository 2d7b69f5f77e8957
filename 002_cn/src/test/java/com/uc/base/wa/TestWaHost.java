/*
 * Implements the host side of WA for tests. Uploads go over HttpURLConnection and payloads are
 * gzipped. WA files live under the app's filesDir, and assertion messages are collected instead of
 * thrown. start() registers the host with WaApplication.initImpl, installs a system data provider,
 * then calls WaEntry.init, in that order.
 */
package com.uc.base.wa;

import android.content.Context;

import com.uc.base.wa.adapter.WaApplication;
import com.uc.base.wa.cache.WaOperStrategyInterface;
import com.uc.base.wa.component.WaStatService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** The host's part of WA, as the SDK that starts WA supplies it: HTTP upload, gzip, files under filesDir. */
public class TestWaHost extends WaApplication {
    /**
     * Messages from assertFail gather here so a test can assert the list stayed empty.
     */
    public final List<String> failures = new ArrayList<String>();
    private final Context context;
    /**
     * The only entry returned by getWaServerUrls.
     */
    private final String serverUrl;

    public TestWaHost(Context context, String serverUrl) {
        this.context = context;
        this.serverUrl = serverUrl;
    }

    /** Starts WA as its caller does: host, system data (head key "ver"), app name. */
    public static TestWaHost start(Context context, String serverUrl) {
        TestWaHost host = new TestWaHost(context, serverUrl);
        WaApplication.initImpl(context, host);
        WaEntry.initSetSystemDataImpl(new WaEntry.WaSystemDataProvider() {
            public String getData(String key) { return "ver".equals(key) ? "1.0" : null; }
            // "ver" is the only head key, with THREAD_SYNC strategy; getData gives "1.0" for it
            // and null for any other key, so head lines carry ver=1.0.
            public void initHeadOperationsStrategy(HashMap<String, Integer> s) { s.put("ver", WaOperStrategyInterface.THREAD_SYNC); }
            public void initBodyOperationsStrategy(HashMap<String, Integer> s) {}
        });
        WaEntry.init("testapp");
        return host;
    }

    public void onInit() {}

    /**
     * Any exception is stored in ret.exception rather than thrown. In that case the fields after
     * the failing step keep their defaults; uploadedSize is set only once the response body is
     * read.
     */
    public WaUploadRetStruct upload(String url, byte[] data) {
        WaUploadRetStruct ret = new WaUploadRetStruct();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Writing to the output stream with doOutput on sends the data as a POST.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) { out.write(data); }
            ret.statusCode = c.getResponseCode();
            // The body comes from the input stream on 200 and from the error stream on any other
            // status.
            try (InputStream in = ret.statusCode == 200 ? c.getInputStream() : c.getErrorStream()) { ret.retByteArray = in.readAllBytes(); }
            ret.uploadedSize = data.length;
        } catch (Exception e) {
            ret.exception = e;
        }
        return ret;
    }

    public String[] getWaServerUrls() { return new String[] {serverUrl}; }

    public byte[] encodeForUploading(byte[] output) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream in try-with-resources writes its trailer before toByteArray; any
        // failure returns null.
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) { gz.write(output); } catch (Exception e) { return null; }
        return bytes.toByteArray();
    }

    /**
     * Names the encoding that encodeForUploading applies.
     */
    public String getEncodedTypeForUploading() { return "gzip"; }
    /**
     * Reports Wi-Fi and never mobile, so WA sees the device on Wi-Fi.
     */
    public boolean isWifiNetwork() { return true; }
    public boolean isMobileNetwork() { return false; }
    public String getSavedDir() { return context.getFilesDir().getPath(); }

    /**
     * Writes the bytes as they are; decodeFile2Data reads them back unchanged, so the pair
     * round-trips.
     */
    public boolean encodeData2File(byte[] data, File file) {
        try { Files.write(file.toPath(), data); return true; } catch (Exception e) { return false; }
    }

    public byte[] decodeFile2Data(File file) {
        try { return Files.readAllBytes(file.toPath()); } catch (Exception e) { return null; }
    }

    /**
     * Shows up in the first uploaded line as uuid=uuid-1.
     */
    public String getUUID() { return "uuid-1"; }
    public void assertFail(String msg) { failures.add(msg); }
    /**
     * The public head adds fr=android to the first uploaded line.
     */
    public HashMap<String, String> getPublicHead() { HashMap<String, String> h = new HashMap<String, String>(); h.put("fr", "android"); return h; }
    /**
     * Session data passes through both directions unchanged.
     */
    public byte[] sessionDataEncode(byte[] data) { return data; }
    public byte[] sessionDataDecode(byte[] data) { return data; }
    public Class<? extends WaStatService> getStatService() { return null; }
}
