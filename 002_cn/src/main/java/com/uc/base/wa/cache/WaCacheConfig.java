package com.uc.base.wa.cache;

import com.uc.base.wa.config.WaConfigItem;

/**
 * The keys a category collects on the main thread, on the WA thread and on the calling thread.
 */
public class WaCacheConfig {
    private final String category;
    private WaConfigItem main;
    private WaConfigItem background;
    private WaConfigItem sync;

    public WaCacheConfig(String category) {
        this.category = category;
    }

    public String getCategory() { return category; }

    public WaConfigItem getMainThreadJobConfig() { return main; }
    public void setMainThreadJobConfig(WaConfigItem item) { main = item; }

    public WaConfigItem getBackgroundThreadJobConfig() { return background; }
    public void setBackgroundThreadJobConfig(WaConfigItem item) { background = item; }

    public WaConfigItem getSyncThreadJobConfig() { return sync; }
    public void setSyncThreadJobConfig(WaConfigItem item) { sync = item; }
}
