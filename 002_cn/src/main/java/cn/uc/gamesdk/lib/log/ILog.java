package cn.uc.gamesdk.lib.log;

/**
 * Where UCLog sends each entry.
 */
public interface ILog {
    /**
     * @param apiCode R.string.func_log_d/i/w/e
     * @param errLevel -1 for a non-error entry
     */
    void invoke(int apiCode, String clazz, String func, String msg, String from, int errLevel, Throwable e);

    void setLogLevel(int logLevel);
}
