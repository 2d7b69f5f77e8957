/*
 * Registers at most one receiver for connectivity-change broadcasts on the plugin context, and
 * removes it on request. When a change arrives and the network is usable, the receiver starts a
 * thread that calls Tenrai.rePost. rePost resets every cached domain and resolves them all again.
 * Both static methods are synchronized, so the null check on receiver and its assignment cannot
 * interleave.
 */
package cn.uc.gamesdk.lib.network.tenrai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 网络环境改变通知
 */
public class NetworkChangeBroadcast {
  private static final String TAG = "NetworkChangeBroadcast";
  
  private static ConnectivityReceiver receiver = null;
  
  public synchronized static void registerReceiver() {
    if(receiver == null) {
      UCLog.debug(TAG, "registerReceiver", "注册网络环境改变广播");
      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      receiver = new ConnectivityReceiver();
      Dispatcher.getInstance().getPluginContext().registerReceiver(receiver, filter);
    }
  }
  
  public synchronized static void unregisterReceiver() {
    if(receiver != null) {
      UCLog.debug(TAG, "registerReceiver", "注销网络环境改变广播");
      Dispatcher.getInstance().getPluginContext().unregisterReceiver(receiver);
      // Clearing the field lets a later registerReceiver call register again.
      receiver = null;
    }
  }
  
  /**
   * 广播接受者
   */
  private static class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (StringUtil.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
        UCLog.debug(TAG, "receiver", "网络环境改变,重新发送请求,当前网络：" + APNUtil.getNetWorkName());
        if (NetWorkUtil.isNetworkAvailable()) {
          Runnable runnable = new Runnable() {

            @Override
            public void run() {
              Tenrai.rePost();
            }
          };
          // rePost blocks until a resolver answers, so it runs on its own thread rather than on
          // the thread that delivers the broadcast.
          new Thread(runnable).start();
        }
      }
    }
    
  }
}
