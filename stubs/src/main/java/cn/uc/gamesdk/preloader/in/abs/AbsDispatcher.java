// Stand-in for the UC game SDK preloader (the host program that loads the SDK's plug-ins): the
// base of a plug-in's Dispatcher. The real host forwards invoke() to its log and stat receivers;
// this one prints each call as "func_name {data}" and records it.
package cn.uc.gamesdk.preloader.in.abs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.uc.gamesdk.preloader.in.iface.InnerDispatcher;

public abstract class AbsDispatcher implements InnerDispatcher {
    protected Context mContext;
    private final List<Object[]> received = new ArrayList<Object[]>();

    /**
     * Called by the plug-in's constructor once mContext is set: makes it the plug-in context, whose
     * ApplicationInfo carries the plug-in's manifest meta-data.
     */
    protected void init() {
        mContext = new ContextWrapper(mContext) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                try {
                    return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    return super.getApplicationInfo();
                }
            }
        };
    }

    @Override
    public Context getPluginContext() {
        return mContext;
    }

    @Override
    public String getPackageSimpleName() {
        String name = getClass().getPackage().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Override
    public void invoke(int functionCode, Bundle data, Object arg1, Object arg2) {
        String function = mContext.getResources().getResourceEntryName(functionCode);
        synchronized (received) {
            received.add(new Object[] { function, data });
        }
        System.out.println(function + " " + (data == null ? "{}" : data.toString()));
    }

    /** The calls the host received so far, oldest first, each {function name, data Bundle}. */
    public List<Object[]> received() {
        synchronized (received) {
            return new ArrayList<Object[]>(received);
        }
    }
}
