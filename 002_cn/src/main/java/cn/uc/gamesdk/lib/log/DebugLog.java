package cn.uc.gamesdk.lib.log;

/**
 * Debug trace of the network layer, written through UCLog at the given level.
 */
public class DebugLog {
    public enum LogLevel { DEBUG, INFO, WARN, ERROR }

    public static void log(LogLevel level, String msg) {
        switch (level) {
        case INFO:
            UCLog.info(msg);
            break;
        case WARN:
            UCLog.warn(msg);
            break;
        case ERROR:
            UCLog.error(msg);
            break;
        default:
            UCLog.debug(msg);
        }
    }
}
