package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * Receives the JSON result {status, msg, data} built by GalvaFenGameConfig.buildResult.
 */
public interface IGalvaFenAntiAddictionListener extends IBaseListener {
    void onResult(String result);
}
