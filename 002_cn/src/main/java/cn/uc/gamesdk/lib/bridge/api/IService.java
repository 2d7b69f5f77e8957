package cn.uc.gamesdk.lib.bridge.api;

import cn.uc.gamesdk.lib.bridge.webview.IWebContainer;

/**
 * A native service the H5 page calls by name; built by reflection (no-argument constructor) from
 * the class named in the caller's service configuration.
 */
public interface IService {
    /** Returns the action's result (a JSON value as text, or null); a failure throws. */
    String exec(String action, String jsonArgs, IWebContainer container) throws Exception;
}
