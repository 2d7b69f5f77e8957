/*
 * Sends each POST on its own new thread and reports the outcome to the listener on that same
 * thread. The content type is one static value shared by all calls and read when requestPost is
 * called. Only status 200 counts as success, and the reply body is then read whole as UTF-8.
 */
package com.draterio.channel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP POST off the UI thread; the result goes to the listener on the worker thread.
 */
public class HttpUtils {

    public interface httpUtilsResultListeners {
        void onSuccess(String result);

        void onFail(String reson);
    }

    private static String contentType = "application/x-www-form-urlencoded";

    public static void setContentType(String type) {
        contentType = type;
    }

    public static void requestPost(final String url, final String body, final httpUtilsResultListeners listener) {
        // Captured here, so a later setContentType changes only requests made after it, not this
        // one.
        final String type = contentType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each limit is 10 s; a timeout throws and is reported through onFail.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", type + "; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    // Any other status, e.g. 404, reports "http 404" without reading the body.
                    if (code != HttpURLConnection.HTTP_OK) {
                        listener.onFail("http " + code);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        result.write(buf, 0, n);
                    }
                    in.close();
                    listener.onSuccess(result.toString("UTF-8"));
                } catch (Exception e) {
                    // I/O errors, a bad URL and a null body all land here; the reason is the
                    // exception's toString.
                    listener.onFail(String.valueOf(e));
                } finally {
                    // Runs on success and on every failure path, including the early non-200
                    // return.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
