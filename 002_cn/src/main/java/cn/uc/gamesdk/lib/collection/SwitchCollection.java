/*
 * Process-wide registry of named on/off switches, seeded with defaults in a static block and
 * changed through put; get answers false for any name never set.
 */
package cn.uc.gamesdk.lib.collection;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 接口开关集合
 */
public class SwitchCollection {

    public static final int OFF = 0;
    public static final int ON = 1;

    private static final boolean DEBUG = false;

    /**
     * ConcurrentHashMap rejects null values, so the unboxing in get never meets null.
     */
    private static ConcurrentHashMap<String, Boolean> switches = new ConcurrentHashMap<String, Boolean>();

    static {
        // 设备验证接口开关
        put("deviceVerifySwitch", true);
        // 发送短信验证码的接口开关
        put("smsCodeSwitch", true);
        // 用户行为日志接口开关
        put("behaviorsLogsSwitch", false);
        // 悬浮按钮的开关
        put("hiddenButtonSwitch", true);
        // 退出弹窗开关
        put("exitDialogSwitch", true);
        // 更新检查开关
        put("appUpdateSwitch", true);
    }

    /**
     * 开关(boolean)
     */
    public static synchronized void put(String key, boolean value) {
        switches.put(key, value);
    }

    /**
     * 开关(int)
     */
    public static synchronized void put(String key, int value) {
        // Only OFF (0) and ON (1) are accepted: put(k, 1) stores true and put(k, 0) stores false,
        // while any other number, say 2, stores false and logs a warning.
        if (value == OFF || value == ON) {
            put(key, value != OFF);
        } else {
            put(key, false);
            UCLog.warn("SwitchCollection", "putSwitchToMap",
                    "非法参数：" + key + " = " + value);
        }
    }

    public static synchronized boolean get(String key) {
        boolean r = false;
        // Empty, null and unknown keys all fall through to false.
        if (StringUtil.isNotEmpty(key) && switches.containsKey(key)) {
            r = switches.get(key);
        }
        return r;
    }

    public static synchronized boolean containsKey(String switchKey) {
        if (switchKey != null) {
            return switches.containsKey(switchKey);
        } else {
            return false;
        }
    }

}
