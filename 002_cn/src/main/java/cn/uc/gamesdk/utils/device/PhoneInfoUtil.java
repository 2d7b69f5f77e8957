/*
 * Reads device ids, phone number, MAC and memory figures from system services, and keeps a random
 * install id in Prefs. Each call fetches the application context and the service afresh through
 * ctx() and tm(), so nothing is cached but the install id.
 */
package cn.uc.gamesdk.utils.device;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.StreamUtil;

/**
 * Device identity and memory. An id the system withholds (no permission) reads as "".
 */
public class PhoneInfoUtil {

    private static Context ctx() {
        return AppContextHelper.appContext();
    }

    private static TelephonyManager tm() {
        return (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMEI() {
        // The try turns a refused permission or a missing service into "", as does a null id.
        try {
            String id = tm().getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            String id = tm().getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMobileNum() {
        try {
            String num = tm().getLine1Number();
            return num == null ? "" : num;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMAC() {
        try {
            WifiManager wm = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return String.valueOf(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        return String.valueOf(Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** A random id made on first use and kept for this installation. */
    public static String getInstallId() {
        // The first call finds "" under this key, makes a UUID and stores it with apply, which
        // saves in the background; later calls read the same value back.
        String id = Prefs.get("cn.uc.gamesdk.installid", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            Prefs.put("cn.uc.gamesdk.installid", id);
        }
        return id;
    }

    /** The entries of /proc/meminfo, e.g. "MemTotal" -> "2048000 kB". */
    public static Map<String, String> getMemoryInfo() {
        Map<String, String> map = new HashMap<String, String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without a colon, or starting with one, are skipped; for "MemTotal:
                // 2048000 kB" the colon is at 8, giving key "MemTotal" and value "2048000 kB".
                int colon = line.indexOf(':');
                if (colon > 0) {
                    // A repeated key keeps its last value.
                    map.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        } catch (IOException e) {
            // no meminfo: empty map
        } finally {
            // Runs on success and failure alike; an error mid-read leaves the lines already parsed
            // in the map.
            StreamUtil.close(reader);
        }
        return map;
    }

    public static String getAvailMemory() {
        ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // System-wide available memory as readable text with a unit, not a raw byte count.
        return Formatter.formatFileSize(ctx(), mi.availMem);
    }
}
