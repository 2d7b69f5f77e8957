package cn.uc.gamesdk.lib.bridge.api;

import android.os.Bundle;

/**
 * The native side of the H5 bridge, as the page reaches it through prompt().
 */
public interface BridgeInterface {
    /** Runs an action of a service; an async call answers later through sendJavascript. */
    String exec(String serviceName, String action, String callbackId, String jsonArgs, boolean async);

    /** The statements waiting for the page, or null when there are none. */
    String getJavascript();

    void sendJavascript(String statement);

    Bundle getIntentData();
}
