// Stand-in for the LeanCloud classic SDK (an outside cloud and IM service, not to be had here): the application's
// start hands it the app's id and key, which the in-process replacement keeps.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    private static Context context;
    private static String applicationId;
    private static String clientKey;

    public static void initialize(Context context, String applicationId, String clientKey) {
        AVOSCloud.context = context.getApplicationContext();
        AVOSCloud.applicationId = applicationId;
        AVOSCloud.clientKey = clientKey;
    }

    public static Context getContext() {
        return context;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static String getClientKey() {
        return clientKey;
    }
}
