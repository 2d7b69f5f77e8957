/*
 * Application subclass that, after the parent's onCreate, logs creation and initializes the cloud
 * SDK; shouldInit always returns true, so initialization always runs.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.galvafen.sdk.GalvaFenApplication;

public class Application extends GalvaFenApplication {

	private boolean shouldInit() {
        return true;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("cocos2dx","application created");
		if (shouldInit()) {
		    AVOSCloud.initialize(this, "YOUR_APP_ID", "YOUR_APP_KEY");
		}
	}
}
