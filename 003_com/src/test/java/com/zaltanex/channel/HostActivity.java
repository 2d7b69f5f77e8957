/*
 * Hosts one ZALTANEXChannelManager and forwards each lifecycle callback, activity result and new
 * intent to it, passing the activity itself. The field is package-visible so tests reach the
 * manager through the built activity.
 */
package com.zaltanex.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The host game's part, as in the README: it creates the manager and forwards its lifecycle. */
public class HostActivity extends Activity {
    /**
     * A field initializer, so every newly built activity gets its own manager.
     */
    final ZALTANEXChannelManager manager = new ZALTANEXChannelManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        manager.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        manager.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.onResume(this);
    }

    @Override
    protected void onPause() {
        // Going down (pause, stop, destroy), the manager is called before super; going up (create,
        // start, restart, resume), it is called after.
        manager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        manager.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        manager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        manager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        manager.onNewIntent(this, intent);
    }
}
