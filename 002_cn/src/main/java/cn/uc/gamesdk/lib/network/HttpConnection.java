/*
 * Performs one blocking HTTP POST of a JSON body and returns the raw reply bytes, using connect
 * and read timeouts from the HTTPTimeoutConfig bean. Another thread may call cancel(): it sets a
 * volatile flag and disconnects the live connection. The posting thread then reports CANCELLED and
 * returns an empty body instead of throwing. The protected fields and buildDefalutHttpClient serve
 * subclasses that use Apache HttpClient with the same timeouts.
 */
package cn.uc.gamesdk.lib.network;

import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次HTTP POST, 超时取自HTTPTimeoutConfig. getResponseCode(): HTTP状态码, 无网络为-1, 被取消为-4.
 */
public class HttpConnection {
    public static final int NO_NETWORK = -1;
    public static final int CANCELLED = -4;

    private volatile HttpURLConnection conn;
    private volatile boolean cancelled;
    private int responseCode;

    /** 返回应答内容; 无网络或被取消时为空. */
    public byte[] getBodyStrByPost(String url, byte[] body) throws IOException {
        // Resets the code so a reused instance does not report the previous request's code.
        responseCode = 0;
        if (!NetWorkUtil.isNetworkAvailable()) {
            responseCode = NO_NETWORK;
            return new byte[0];
        }
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            HTTPTimeoutConfig timeout = SystemConfig.instance().get(HTTPTimeoutConfig.class);
            // The connect timeout comes from mForNormal and the read timeout from mForProxy.
            conn.setConnectTimeout(timeout.mForNormal);
            conn.setReadTimeout(timeout.mForProxy);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // Checks the flag before any bytes are written, so a cancel that came before conn was
            // set still stops the request.
            if (cancelled) {
                throw new IOException("cancelled");
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // For codes of 400 and up the next line reads the error stream, so the caller still
            // gets the server's error body.
            responseCode = conn.getResponseCode();
            in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            return in != null ? StreamUtil.toByteArray(in) : new byte[0];
        } catch (IOException e) {
            // A disconnect from cancel() surfaces here as an IOException and becomes an empty
            // reply with CANCELLED; any other IOException goes on to the caller.
            if (cancelled) {
                responseCode = CANCELLED;
                return new byte[0];
            }
            throw e;
        } finally {
            StreamUtil.close(in);
            // Clearing conn stops a later cancel() from disconnecting a connection that has
            // already finished.
            conn = null;
        }
    }

    public int getResponseCode() {
        // The flag is never reset, so once cancelled the instance reports CANCELLED from then on.
        return cancelled ? CANCELLED : responseCode;
    }

    public void cancel() {
        cancelled = true;
        // Reads the volatile field once, so the null check and the disconnect act on the same
        // connection.
        HttpURLConnection c = conn;
        if (c != null) {
            c.disconnect();
        }
    }

    /** 下载用: 宿主应用的Context, 请求的User-Agent和最近一次的状态码 */
    protected android.content.Context _context = cn.uc.gamesdk.utils.base.AppContextHelper.appContext();
    protected String userAgent = System.getProperty("http.agent");
    protected int _responseCode;

    /** Apache HttpClient, 超时取自HTTPTimeoutConfig. */
    protected org.apache.http.impl.client.DefaultHttpClient buildDefalutHttpClient(String userAgent) {
        org.apache.http.impl.client.DefaultHttpClient client = new org.apache.http.impl.client.DefaultHttpClient();
        HTTPTimeoutConfig timeout = cn.uc.gamesdk.lib.config.SystemConfig.instance().get(HTTPTimeoutConfig.class);
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout.mForNormal);
        org.apache.http.params.HttpConnectionParams.setSoTimeout(client.getParams(), timeout.mForProxy);
        // With a null agent, HttpClient keeps its own default User-Agent.
        if (userAgent != null) {
            org.apache.http.params.HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        }
        return client;
    }
}
