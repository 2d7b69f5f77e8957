/*
 * Keeps the disable id in a volatile field mirrored by a disable_id file in WA's save directory.
 * writeParam writes the file and the field, and notifyBroadcastReceiver tells the app's other
 * processes. Their receiver, registered by init, then re-reads the file through update.
 */
package com.uc.base.wa.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.uc.base.wa.adapter.WaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shares the WA disable id between the app's processes: a file under WA's save path, re-read
 * when another process broadcasts a change.
 */
public class WaIpcHelper {
    private static final String ACTION = "com.uc.base.wa.DISABLE_CHANGED";
    private static volatile String disableId;
    private static boolean registered;

    private static File file() {
        return new File(WaConfig.getSavePath(), "disable_id");
    }

    public static synchronized void init() {
        Context context = WaApplication.getContext();
        // The registered flag stops repeated init calls from adding a second receiver. Without a
        // context nothing is registered, and a later init can try again.
        if (context != null && !registered) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    update();
                }
            }, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
            registered = true;
        }
    }

    public static void update() {
        try {
            File f = file();
            // A missing file means no disable id, and a read failure clears it too.
            disableId = f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            disableId = null;
        }
    }

    static String getDisableId() {
        return disableId;
    }

    public static boolean writeParam(String id) {
        try (FileOutputStream out = new FileOutputStream(file())) {
            out.write(String.valueOf(id).getBytes(StandardCharsets.UTF_8));
            // The field changes only after the write succeeds, so a failed write leaves the old id
            // in this process.
            disableId = id;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void notifyBroadcastReceiver(String id) {
        Context context = WaApplication.getContext();
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra("id", id));
        }
    }
}
