package cn.uc.gamesdk.lib.network;

/**
 * HttpWorkerCommon使用的连接, 与HttpConnection相同.
 */
public class HttpConnectionCommon extends HttpConnection {
}
