package com.galvafen.sdk;

import android.app.Application;

/**
 * The game's Application extends this one, so that the SDK knows the application and has its config loaded
 * before any activity starts.
 */
public class GalvaFenApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GalvaFenGameSDK.getInstance().setApplication(this);
        GalvaFenGameSDK.getInstance().initAllConfigs(this);
    }
}
