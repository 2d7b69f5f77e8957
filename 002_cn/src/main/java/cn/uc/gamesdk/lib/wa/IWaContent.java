package cn.uc.gamesdk.lib.wa;

/**
 * A WA record being filled key by key (WaLogItem, WaLogItemCount).
 */
public interface IWaContent {
    void set(String key, String value);
}
