/*
 * Runs the Cocos2d-x game activity, calling GalvafenSDKApi at each lifecycle step and
 * SimpleLeanChat on create, resume and destroy. A broadcast receiver recomputes the static
 * networkRet on every connectivity change; it is registered in onCreate and unregistered in
 * onDestroy. onCreate also computes the value once first, so it is set before any broadcast
 * arrives.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.pelvozo.cpp.GameHelper;

import www.pelvilin.com.SimpleLeanChat;

/**
 * The game's launcher activity: starts the SDK with the app's id, key and secret from its manifest meta-data,
 * forwards its lifecycle to the SDK bridge and keeps the network type that the game reads.
 */
public class AppActivity extends Cocos2dxActivity {
    /** The network type: 0 none, 1 Wi-Fi, 2 mobile or other. */
    public static int networkRet = 0;

    /**
     * The receiver is kept in a field so that the same instance can be unregistered in onDestroy.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNetwork();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateNetwork();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        GalvafenSDKApi.init(this, GameHelper.getAppMetaDataValue("galvafen_app_id"),
                GameHelper.getAppMetaDataValue("galvafen_app_key"), GameHelper.getAppMetaDataValue("galvafen_app_secret"));
        SimpleLeanChat.initInActivity(this, AppActivity.class);
    }

    private void updateNetwork() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // An active network that is still connecting counts as none, so networkRet stays 0 until
        // it is connected.
        networkRet = info == null || !info.isConnected() ? 0 : info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    @Override
    protected void onStart() {
        super.onStart();
        GalvafenSDKApi.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GalvafenSDKApi.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GalvafenSDKApi.onResume();
        SimpleLeanChat.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GalvafenSDKApi.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GalvafenSDKApi.onStop();
    }

    @Override
    protected void onDestroy() {
        // This matches the registration in onCreate; without it the destroyed activity would stay
        // registered.
        unregisterReceiver(networkReceiver);
        GalvafenSDKApi.onDestroy();
        SimpleLeanChat.OnActivityDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results and new intents go to the SDK after the base class has handled them.
        GalvafenSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GalvafenSDKApi.onNewIntent(intent);
    }
}
