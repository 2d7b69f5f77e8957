/*
 * Holds one shared Gson that only reads and writes @Expose fields, plus helpers that parse text
 * into a JsonObject and merge two objects. The parse helpers swallow every error and return null,
 * so callers check for null instead of catching.
 */
package cn.uc.gamesdk.lib.json;

import cn.uc.gamesdk.lib.gson.Gson;
import cn.uc.gamesdk.lib.gson.GsonBuilder;
import cn.uc.gamesdk.lib.gson.JsonElement;
import cn.uc.gamesdk.lib.gson.JsonObject;
import cn.uc.gamesdk.lib.gson.JsonParser;

import java.util.Map;

/**
 * 共用的Gson实例(只处理@Expose字段)及JsonObject工具.
 */
public class GsonUtil {
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson gson() {
        return GSON;
    }

    /** 解析为JsonObject, 不是JSON对象时返回null. */
    public static JsonObject toJsonObject(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            // Valid JSON that is not an object also yields null; for example, "[1]" returns null.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonObject toJsonObject(byte[] json) {
        // The bytes are decoded with the platform default charset.
        return json == null ? null : toJsonObject(new String(json));
    }

    public static JsonObject toJsonTree(Object obj) {
        // getAsJsonObject throws when obj serializes to something other than an object, such as a
        // JsonNull or a string.
        return GSON.toJsonTree(obj).getAsJsonObject();
    }

    /** 把from的字段并入to, 同名字段被覆盖. */
    public static void merge(JsonObject to, JsonObject from) {
        if (to != null && from != null) {
            for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
                // add replaces any existing member of the same key; for example, merging from
                // {a:2,b:3} into {a:1} gives {a:2,b:3}.
                to.add(entry.getKey(), entry.getValue());
            }
        }
    }
}
