/*
 * Builds OkHttp clients with per-call timeouts from one base client, so they share its connection
 * pool and dispatcher.
 */
package cn.uc.gamesdk.lib.network.ok;

import cn.uc.gamesdk.lib.okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * 按超时设置创建OkHttpClient, 共用同一个连接池.
 */
public class OkHttpClientCreator {
    private static final OkHttpClient BASE = new OkHttpClient();

    /**
     * Both timeouts are in milliseconds; SDKHttpRequest passes 10000 and 30000.
     */
    public static OkHttpClient create(long connectTimeoutMs, long readTimeoutMs) {
        return BASE.newBuilder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }
}
