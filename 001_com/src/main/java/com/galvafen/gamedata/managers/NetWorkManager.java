package com.galvafen.gamedata.managers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galvafen.gamedata.ReportData;
import com.galvafen.sdk.utils.GalvaFenDeviceUtils;

/**
 * Watches the network and tells the report queue when it comes and goes, so that waiting reports go out.
 */
public class NetWorkManager extends BroadcastReceiver {
    private static NetWorkManager instance;
    private Activity mActivity;

    public static void init(Activity activity) {
        getInstance().onDestroy();
        instance.mActivity = activity;
        activity.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static NetWorkManager getInstance() {
        if (instance == null) {
            instance = new NetWorkManager();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ReportData.getInstance().onNetWorkeChange(GalvaFenDeviceUtils.isNetworkAvailable(context));
    }

    /** Stops watching; a second call does nothing. */
    public void onDestroy() {
        if (mActivity != null) {
            mActivity.unregisterReceiver(this);
            mActivity = null;
        }
    }
}
