/*
 * Classifies the active connection, taken from NetWorkUtil's shared lookup, into a NetworkType
 * whose name getNetWorkName returns.
 */
package cn.uc.gamesdk.utils.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of the active connection: Wi-Fi, or the generation of the mobile network.
 */
public class APNUtil {

    public static NetworkType getNetworkType() {
        NetworkInfo info = NetWorkUtil.activeNetwork();
        // No active network, or one not connected, yields NONE before the type or subtype is read.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Only the Wi-Fi type is tested; every other connected type, not just mobile, goes on to
        // the subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // Subtypes group by generation, e.g. an LTE connection gives G4 and the name "4g"; IWLAN
        // is counted as 4G too.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.G2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.G3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.G4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.G5;
            // A subtype not listed, including 0 for unknown, gives UNKNOWN.
            default:
                return NetworkType.UNKNOWN;
        }
    }

    /**
     * Never null: every path returns one of the enum's constants, each with a fixed name.
     */
    public static String getNetWorkName() {
        return getNetworkType().getName();
    }
}
