/*
 * Reads the device clock, connectivity and identifiers. A null identifier becomes "" through
 * DataFormatUtil.formatString. getDeviceId chains the three identifier getters and moves to the
 * next one whenever a getter gives an empty string.
 */
package com.galvafen.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galvafen.sdk.p.APNUtil;

/**
 * The device's clock, network and identifiers; an identifier the device withholds reads as "".
 */
public class GalvaFenDeviceUtils {
    /** Milliseconds since the epoch. */
    public static long getLocalTime() {
        return System.currentTimeMillis();
    }

    public static boolean isNetworkAvailable(Context context) {
        return APNUtil.isNetworkAvailable(context);
    }

    @SuppressLint("HardwareIds")
    public static String getLocalMac(Context context) {
        try {
            WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo();
            // A missing WifiInfo or a null address becomes "". A RuntimeException from the
            // service, such as a SecurityException, also gives "".
            return DataFormatUtil.formatString(info == null ? null : info.getMacAddress());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The IMEI. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getLocalDeviceId(Context context) {
        try {
            // Any RuntimeException gives "". That includes a SecurityException when the
            // phone-state permission is missing and a NullPointerException when there is no
            // telephony service.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return DataFormatUtil.formatString(tm.getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getLocalAndroidId(Context context) {
        // There is no catch here, so an exception from the settings read reaches the caller.
        return DataFormatUtil.formatString(
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** The first identifier the device gives: IMEI, Android id or MAC address. */
    public static String getDeviceId(Context context) {
        String id = getLocalDeviceId(context);
        // For example, no IMEI and an Android id of "abc" gives "abc", and the MAC address is
        // never read.
        if (id.length() == 0) {
            id = getLocalAndroidId(context);
        }
        return id.length() == 0 ? getLocalMac(context) : id;
    }
}
