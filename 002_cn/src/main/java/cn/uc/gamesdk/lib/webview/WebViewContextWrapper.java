/*
 * Wraps a context for WebView use so that getResources and getAssets return resources chosen once
 * in the constructor. These are the base context's own, or, when the base is or wraps a
 * ProxyActivity, that activity's mResources field read by reflection. toActivity removes this
 * wrapper to find the underlying activity.
 */
package cn.uc.gamesdk.lib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

public class WebViewContextWrapper extends ContextWrapper {
    private Resources resources;

    private final static String TAG = WebViewContextWrapper.class.getSimpleName();

    public WebViewContextWrapper(Context base) {
        super(base);

        // Default kept when no proxy activity is found or its field cannot be read.
        this.resources = base.getResources();

        if (base instanceof PluginContextWrapper) {
            // Only the local variable changes; super already received the original base, so
            // getBaseContext still returns it.
            base = ((PluginContextWrapper) base).getHostActivity();
        }

        if (base instanceof Activity) {
            Activity activityBase = (Activity) base;
            String activityClasName = activityBase.getClass().getName();
            // Matched by class name; any other activity keeps the base resources.
            if ("cn.uc.gamesdk.activity.ProxyActivity".equals(activityClasName)) {
                try {
                    this.resources = (Resources) ReflectionUtils.getFieldValue(activityBase, "mResources", true);
                } catch (Exception e) {
                    UCLog.warn(TAG, "<init>", "can not get resource from activity");
                }
            }
        }
    }

    public static Activity toActivity(Context context) {
        Activity activity = null;
        if (context == null) {
            Check.d(false);
        } else {

            // Only one level of this wrapper is removed before PluginContextWrapper.toActivity
            // resolves the rest; a null context yields null.
            if (context instanceof WebViewContextWrapper) {
                context = ((WebViewContextWrapper) context).getBaseContext();

            }

            activity = PluginContextWrapper.toActivity(context);
        }

        return activity;
    }


    @Override
    public Resources getResources() {
        return this.resources;
    }

    @Override
    public AssetManager getAssets() {
        return this.resources.getAssets();
    }


}
