/*
 * Reads and writes strings and ints in one private preferences file, named by NAME and looked up
 * afresh on each call.
 */
package cn.uc.gamesdk.utils.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.utils.base.AppContextHelper;

/**
 * The SDK's shared preferences in the host app.
 */
public class Prefs {
    private static final String NAME = "cn.uc.gamesdk";

    private static SharedPreferences prefs() {
        return AppContextHelper.appContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    public static int get(String key, int def) {
        // Reading a key stored under the other type throws ClassCastException rather than
        // returning def.
        return prefs().getInt(key, def);
    }

    public static void put(String key, String value) {
        // apply updates memory at once and writes the file in the background.
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
