package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * Receives every raw result code the channel plugin reports, with its message.
 */
public interface IGalvaFenSDKListener extends IBaseListener {
    void onResult(int code, String message);
}
