package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * Receives the JSON result {status, msg, data} of a payment.
 */
public interface IGalvaFenPayListener extends IBaseListener {
    void onPayResult(String result);
}
