/*
 * Application subclass whose onCreate only runs the base class setup.
 */
package com.zaltanex.channel;

import android.app.Application;

public class MGWApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
