package com.galvafen.sdk;

import android.content.Intent;

import com.galvafen.sdk.common.IBaseListener;

/**
 * The host activity's lifecycle, as GalvaFenGameSDK forwards it to the modules that registered for it.
 */
public interface IActivityCallback extends IBaseListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onStart();
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
