package cn.uc.gamesdk.lib.config;

import cn.uc.gamesdk.lib.collection.ClientConfig;
import cn.uc.gamesdk.lib.gson.Gson;
import cn.uc.gamesdk.lib.gson.GsonBuilder;
import cn.uc.gamesdk.lib.log.UCLog;

import org.json.JSONObject;

/**
 * Config beans by class: the bean's @ConfigObj section of the client config, read into its
 * exposed fields; a default instance when nothing is configured.
 */
public class SystemConfig {
    private static final SystemConfig INSTANCE = new SystemConfig();
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static SystemConfig instance() {
        return INSTANCE;
    }

    public <T> T get(Class<T> clazz) {
        ConfigObj name = clazz.getAnnotation(ConfigObj.class);
        JSONObject all = ClientConfig.getObj();
        JSONObject section = name == null || all == null ? null : all.optJSONObject(name.value());
        try {
            if (section != null) {
                return gson.fromJson(section.toString(), clazz);
            }
            return clazz.newInstance();
        } catch (Exception e) {
            UCLog.error("SystemConfig", "get", clazz.getName(), e);
            throw new IllegalStateException(e);
        }
    }
}
