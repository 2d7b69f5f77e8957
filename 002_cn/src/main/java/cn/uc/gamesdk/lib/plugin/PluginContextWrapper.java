/*
 * Wraps a base Context plus an optional host Activity, so a plugin's context can launch activities
 * and obtain the window service through the host while other requests go to the base. forActivity
 * builds such a wrapper, and toActivity recovers the Activity from a wrapper or an Activity.
 * matchContextFromCurrentCallStack walks the current stack to the first frame in a listed plugin
 * package and loads that plugin's context through its Dispatcher by reflection.
 */
package cn.uc.gamesdk.lib.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.ref.WeakReference;

public class PluginContextWrapper extends ContextWrapper {
    /**
     * Weak so the wrapper does not keep the host Activity alive; every reader checks both the
     * reference and its referent for null.
     */
    private WeakReference<Activity> hostActivity;
    private static final String packagePrefix = "cn.uc.gamesdk.";
    // 插件短名，对应 cn.uc.gamesdk.<name>.Dispatcher
    private static final String[] pluginNames={"init","account","core","floater","update","log"};
    public PluginContextWrapper(Context base) {
        super(base);
    }

    public static Context forActivity(Context context, Activity activity){
        PluginContextWrapper contextWrapper = new PluginContextWrapper(context);
        contextWrapper.setHostActivityContext(activity);
        return contextWrapper;
    }

    /**
     * Returns null for a null context, for a wrapper whose host is unset or collected, and for any
     * other Context that is not an Activity.
     */
    public static Activity toActivity(Context context){
        Activity activity = null;
        if(context==null){
            Check.d(false);
        }else if(context instanceof cn.uc.gamesdk.lib.plugin.PluginContextWrapper){
            activity = ((PluginContextWrapper)context).getHostActivity();
        }else if(context instanceof Activity){
            activity = (Activity)context;
        }
        return activity;
    }

    public void setHostActivityContext(Activity activityContext){
        hostActivity = new WeakReference<Activity>(activityContext);
    }

    /**
     * 通过宿主Activity启动Activity
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = hostActivity == null ? null : hostActivity.get();
        if(activity!=null){
            activity.startActivityForResult(intent,requestCode);
        }else{
            Check.d(false,"This context cannot launch activity unless you call setHostActivityContext method before.");
        }
    }

    public Activity getHostActivity(){
        return hostActivity != null ? hostActivity.get() : null;
    }

    @Override
    public Object getSystemService(String name) {
        if(Context.WINDOW_SERVICE.equals(name)&&hostActivity!=null){
            Activity activity = hostActivity.get();
            if(activity!=null){
                return activity.getSystemService(Context.WINDOW_SERVICE);
            }else{
                // The host was collected, so the reference is dropped. Later calls go straight to
                // the base context, and getHostActivity returns null until setHostActivityContext
                // is called again.
                hostActivity=null;
            }
        }
        return super.getSystemService(name);
    }

    @Override
    public String toString() {
        String ret = "Base:"+getBaseContext()+", Host:"+((hostActivity==null||hostActivity.get()==null) ? "Null":hostActivity.get());
        return ret;
    }


    /**
     * 传入插件的Dispatcher类名，完成插件的Context加载
     * @param dispatcherClassName Dispatcher类名
     */
    private static Context loadPluginContext(String dispatcherClassName){
        Context ret = null;
        try{
            // Expects the named class to have a static getInstance and an instance
            // getPluginContext. Any exception, including a missing class, is caught and null is
            // returned, as it is when getInstance yields null or getPluginContext yields a
            // non-Context.
            Class<?> dispatcherClass = Class.forName(dispatcherClassName);
            Object dispatcher = ReflectionUtils.invokeStatic(dispatcherClass, "getInstance", new Object[]{});
            if (dispatcher != null) {
                Object retContext = ReflectionUtils.invoke(dispatcher, "getPluginContext", new Object[]{});
                if(retContext instanceof Context){
                    ret = (Context)retContext;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            Check.d("For dispatcher : " + dispatcherClassName, e);
        }
        return ret;
    }

    /**
     * 根据调用堆栈来推断为Activity提供的Context应该是那个插件的mContext。
     */
    public static Context matchContextFromCurrentCallStack(){
        Context ret = null;
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for(StackTraceElement element:elements){
            String className = element.getClassName();
            if(className.startsWith(packagePrefix)){
                // The search starts one past the prefix, so the short name has at least one
                // character. For cn.uc.gamesdk.account.ui.LoginView the prefix length is 14 and
                // the next dot is at 21, so substring(14, 21) gives account.
                int nextDotIndex = className.indexOf(".",packagePrefix.length()+1);
                if(nextDotIndex!=-1){
                    String pluginShortName = className.substring(packagePrefix.length(),nextDotIndex);
                    // Frames from cn.uc.gamesdk.lib, this class included, yield lib, which is not
                    // listed, so they are skipped. The first listed frame from the innermost end
                    // of the stack decides the plugin.
                    if(CollectionUtil.contains(pluginNames,pluginShortName)){
                        String dispatcherClassName = packagePrefix+pluginShortName+".Dispatcher";
                        ret = loadPluginContext(dispatcherClassName);
                        break;
                    }
                }
            }
        }
        Check.d(ret!=null);
        return ret;
    }
}
