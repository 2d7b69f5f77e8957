/*
 * Connectivity and Wi-Fi lookups made afresh through the application context on each call;
 * activeNetwork is shared with APNUtil in this package.
 */
package cn.uc.gamesdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class NetWorkUtil {

    static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHelper.appContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        // Available means an active network that reports itself connected, not one still
        // connecting.
        return info != null && info.isConnected();
    }

    private static WifiInfo wifi() {
        WifiManager wm = (WifiManager) AppContextHelper.appContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // A new WifiInfo on each call, so the three getters may read different connection states
        // if Wi-Fi changes between them.
        return wm.getConnectionInfo();
    }

    public static String getSsid() {
        return wifi().getSSID();
    }

    public static String getBssid() {
        return wifi().getBSSID();
    }

    public static int getNetworkId() {
        return wifi().getNetworkId();
    }
}
