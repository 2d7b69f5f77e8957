/*
 * Holds the UI configuration sources for one target view: annotation defaults, JSON objects and a
 * drawable loader. The static lookups search each list in list order and return the first usable
 * value. get gives JSON values priority over annotation defaults, and it treats a value equal to
 * the caller's default as unset. clone is shallow, so copies share the same lists, loader and
 * view.
 */
package cn.uc.gamesdk.lib.uiconfig.data;

import android.view.View;

import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.ui.DrawableLoader;

import java.lang.annotation.Annotation;
import java.util.List;

import org.json.JSONObject;

/**
 * UI配置数据源。
 *
 */
@Deprecated
public class ConfigDataSource implements Cloneable {
    /** 默认配置。 */
    public List<Annotation> mDefaultConfig;

    /** Json配置。 */
    public List<JSONObject> mJsonConfig;

    /** 图片加载器。 */
    public DrawableLoader mDrawableLoader;

    /** 配置目标视图。 */
    public View mTarget;

    /** 检查默认配置是否为空。 */
    public boolean isAnnotationEmpty() {
        return mDefaultConfig == null || mDefaultConfig.isEmpty();
    }

    /** 检查Json配置是否为空。 */
    private boolean isJsonConfigEmpty() {
        return mJsonConfig == null || mJsonConfig.isEmpty();
    }

    /** 克隆，copy引用，复制basic。 */
    @Override
    public ConfigDataSource clone() {
        // super.clone copies field references only; null is returned if CloneNotSupportedException
        // is thrown.
        ConfigDataSource clone = null;
        try {
            clone = (ConfigDataSource) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * 收集子级的数据源。
     * 
     * @param childKey 子级的Key
     * @param childJSONList 收集了子级Json配置的数组
     */
    public void collectChildJsonConfig(String childKey,
            List<JSONObject> childJSONList) {
        if (!isJsonConfigEmpty()) {
            for (JSONObject jsonConfig : mJsonConfig) {
                JSONObject childJSON = (JSONObject) jsonConfig.opt(childKey);
                // Absent or empty child objects are skipped, and matches keep the order of
                // mJsonConfig.
                if (childJSON != null && childJSON.length() > 0) {
                    childJSONList.add(childJSON);
                }
            }
        }
    }
    

    @SuppressWarnings("unchecked")
    private static <T> T getJsonValue(String member, JSONObject json) {
        Object ret = null;
        if (json != null) {
            ret = json.opt(member);
        }
        return (T) ret;
    }

    /**
     * Invokes the annotation member named key on each annotation in turn. The first non-null
     * result that differs from defaultValue wins: if the first annotation returns the default and
     * the second returns something else, the second's value is returned.
     */
    public static <T> T getDefault(String key, ConfigDataSource params,
            T defaultValue) {
        if (!params.isAnnotationEmpty()) {
            // default config
            for (Annotation anno : params.mDefaultConfig) {
                Object o = ReflectionUtils.invoke(anno, key, new Object[0]);
                if (o != null && !o.equals(defaultValue)) {
                    return (T) o;
                }
            }
        }
        return defaultValue;
    }

    public static <T> T getJSONConfig(String key, ConfigDataSource params,
            T defaultValue) {
        T ret = getJSONConfig(key, params);
        return ret != null ? ret : defaultValue;
    }

    /**
     * Returns null when the list is null or empty, or when no object holds the key.
     */
    public static <T> T getJSONConfig(String key, ConfigDataSource params) {
        if (!params.isJsonConfigEmpty()) {
            for (JSONObject json : params.mJsonConfig) {
                Object o = getJsonValue(key, json);
                if (o != null) {
                    return (T) o;
                }
            }
        }
        return null;
    }

    public static <T> T get(String key, ConfigDataSource params,
            T defaultValue) {
        Object ret;
        // An empty, non-null list still reaches getJSONConfig, which then returns null.
        if (params.mJsonConfig != null) {
            ret = getJSONConfig(key, params);
            // A JSON value equal to defaultValue falls through to the annotation lookup, so
            // annotations can override it.
            if (ret != null && !ret.equals(defaultValue)) {
                return (T) ret;
            }
        }
        return getDefault(key, params, defaultValue);
    }
}
