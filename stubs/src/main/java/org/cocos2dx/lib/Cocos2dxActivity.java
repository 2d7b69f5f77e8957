// Stand-in for the cocos2d-x engine's Java activity (the engine is not to be had here): an Activity that the
// engine's Java helpers reach through the static getContext().
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** The running engine activity, or null before one is created. */
    public static Context getContext() {
        return sContext;
    }
}
