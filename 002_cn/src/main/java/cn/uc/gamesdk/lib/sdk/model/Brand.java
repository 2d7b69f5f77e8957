package cn.uc.gamesdk.lib.sdk.model;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

/**
 * The brand the SDK runs under, kept in the persisted values (empty until one is stored).
 */
public class Brand {
    public static String current() {
        return PersistedObjs.getInstance().getString(Dispatcher.getInstance().getPluginContext(),
                R.string.PERSIST_KEY_BRAND_ID);
    }
}
