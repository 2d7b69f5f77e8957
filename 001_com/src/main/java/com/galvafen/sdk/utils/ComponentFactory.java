package com.galvafen.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.GalvaFenSDKParams;

import java.util.Map;

/**
 * Loads the SDK config asset and creates the channel plugin components it names: galvafen_plugin_user (type 1),
 * galvafen_plugin_pay (type 2) and galvafen_plugin_version (type 3), each a class with a public (Activity)
 * constructor.
 */
public class ComponentFactory {
    /** The SDK config asset, a properties file. */
    public static final String CONFIG_FILE = "galvafen_config.properties";
    private static final String[] PLUGIN_KEYS = {null, "galvafen_plugin_user", "galvafen_plugin_pay", "galvafen_plugin_version"};
    private static ComponentFactory instance;
    private Map<String, String> configs;

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    public void init(Context context) {
        configs = SDKTools.getAssetPropConfig(context, CONFIG_FILE);
    }

    public GalvaFenSDKParams getSDKConfigData(Context context) {
        if (configs == null) {
            init(context);
        }
        return new GalvaFenSDKParams(configs);
    }

    /** The component of that type, or null when the config names none or it cannot be made. */
    public Object initComponent(int type) {
        String name = type > 0 && type < PLUGIN_KEYS.length && configs != null ? configs.get(PLUGIN_KEYS[type]) : null;
        if (name == null || name.length() == 0) {
            LogUtil.e("no component of type " + type);
            return null;
        }
        try {
            return Class.forName(name).getConstructor(Activity.class).newInstance(GalvaFenGameSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e("cannot create component " + name, e);
            return null;
        }
    }
}
