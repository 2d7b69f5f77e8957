/*
 * Cancels an OkHttp call through the SDK's own Cancelable interface.
 */
package com.galvafen.sdk.common;

import okhttp3.Call;

public class OkCancelabel implements GalvaFenCallback.Cancelable {
    private final Call call;

    public OkCancelabel(Call call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
