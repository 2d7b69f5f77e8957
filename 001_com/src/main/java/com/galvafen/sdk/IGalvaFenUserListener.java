package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * Receives the JSON results {status, msg, data} of login, logout and exit.
 */
public interface IGalvaFenUserListener extends IBaseListener {
    void onLoginResult(String result);
    void onLogoutResult(String result);
    void onExit(String result);
}
