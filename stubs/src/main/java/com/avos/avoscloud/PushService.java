// Stand-in for the LeanCloud classic SDK (an outside cloud and IM service, not to be had here): the push service
// the manifest declares, and the activity that a push opens.
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    private static Class<? extends Activity> defaultPushCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }

    public static Class<? extends Activity> getDefaultPushCallback() {
        return defaultPushCallback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
