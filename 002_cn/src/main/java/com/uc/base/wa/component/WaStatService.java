package com.uc.base.wa.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.uc.base.wa.WaEntry;

/**
 * The service a host names (WaApplication.getStatService) to upload WA files; each start uploads
 * once.
 */
public class WaStatService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WaEntry.handleMsg(WaEntry.MSG_UPLOAD_FILE);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
