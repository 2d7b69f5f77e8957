/*
 * The backing map is static, so every instance reads and writes the same storage, and constructing
 * one with a non-null map replaces that storage for all instances. Each typed getter converts the
 * raw stored value through DataFormatUtil.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.utils.DataFormatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed access to one key/value map of SDK settings, filled from the loaded config and then from
 * GalvaFenGameConfig.
 */
public class GalvaFenSDKParams {

    private static Map<String, Object> map = new HashMap<String, Object>();

    public GalvaFenSDKParams(Map sdkParams) {
        if (sdkParams != null) {
            // The caller's map is adopted by reference, not copied, so later changes to it show up
            // here.
            map = sdkParams;
        }
    }

    public void addParams(GalvaFenGameConfig gameConfig) {
        if (gameConfig != null) {
            put("key_orientation", Integer.valueOf(gameConfig.getOrientation()));
            // True only when getOrientation() returns 1, so 0 gives false.
            boolean isLandScape = gameConfig.getOrientation() == 1;
            put("key_isLandScape", isLandScape);
            // These puts overwrite any value the loaded config held under the same key.
            put("key_isDebugState", Boolean.valueOf(gameConfig.isDebugState()));
            put("key_appID", gameConfig.getAppId());
            put("key_appKey", gameConfig.getAppKey());
            put("key_appSecret", gameConfig.getSecretKey());
        }
    }

    public boolean contains(String key) {
        return map.containsKey(key);
    }

    public boolean getBoolean(String key) {
        return DataFormatUtil.formatBoolean(map.get(key));
    }

    public double getDouble(String key) {
        return DataFormatUtil.formatDouble(map.get(key));
    }

    public float getFloat(String key) {
        return DataFormatUtil.formatFloat(map.get(key));
    }

    public int getInt(String key) {
        return DataFormatUtil.formatInt(map.get(key));
    }

    public long getLong(String key) {
        return DataFormatUtil.formatLong(map.get(key));
    }

    public String getString(String key) {
        return DataFormatUtil.formatString(map.get(key));
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }
}
