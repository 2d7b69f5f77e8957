/*
 * Maps service names to IService classes and runs their actions for the H5 bridge. init copies the
 * caller's configuration, getService builds each service by reflection on first use and caches it
 * under the instance lock, and exec runs an action either inline or on the network task pool.
 * Until init runs, every name is unknown and answers status 2. clearServiceObjects, also called by
 * onDestroy, drops the cached instances only, so the next call rebuilds them from the same
 * configuration.
 */
package cn.uc.gamesdk.lib.bridge.api;

import cn.uc.gamesdk.lib.bridge.webview.IWebContainer;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the configured services on first use and runs their actions. A result goes back as
 * {"status":S,"message":M} (1 ok, 2 no such service, 9 error): returned for a sync call, sent to
 * bridge.callbackSuccess/callbackError(callbackId, result) for an async one.
 */
public class ServiceManager {
    private static final String TAG = "ServiceManager";
    private final BridgeInterface bridge;
    private final IWebContainer container;
    /**
     * Empty until init; it is replaced with a copy, so later changes to the loader's map do not
     * reach it.
     */
    private Map<String, String> config = new HashMap<String, String>();
    private final Map<String, IService> services = new HashMap<String, IService>();

    public ServiceManager(BridgeInterface bridge, IWebContainer container) {
        this.bridge = bridge;
        this.container = container;
    }

    public void init(ServiceConfigLoader loader) {
        // A null loader leaves the current configuration in place.
        if (loader != null) {
            config = new HashMap<String, String>(loader.load());
        }
    }

    /**
     * Synchronized because async calls reach it from pool threads while sync calls come from the
     * bridge. A missing class is logged and returns null without being cached, so each later call
     * tries again.
     */
    public synchronized IService getService(String serviceName) {
        IService service = services.get(serviceName);
        String className = config.get(serviceName);
        if (service == null && className != null) {
            try {
                service = (IService) ReflectionUtils.construct(Class.forName(className));
                services.put(serviceName, service);
            } catch (ClassNotFoundException e) {
                UCLog.warn(TAG, "getService", "no class " + className);
            }
        }
        return service;
    }

    public String exec(final String serviceName, final String action, final String callbackId,
            final String jsonArgs, boolean async) {
        if (!async) {
            // A sync call returns the status JSON as text; the service's own result is its
            // "message" value.
            return run(serviceName, action, jsonArgs).toString();
        }
        TaskPool.postNetworkTaskNormal(new Runnable() {
            @Override
            public void run() {
                JSONObject result = ServiceManager.this.run(serviceName, action, jsonArgs);
                // Status 1 goes to callbackSuccess; 2 and 9 both go to callbackError. For example,
                // id "cb7" with an ok result becomes
                // bridge.callbackSuccess("cb7",{"status":1,"message":...});.
                String fn = result.optInt("status") == 1 ? "callbackSuccess" : "callbackError";
                bridge.sendJavascript("bridge." + fn + "(" + JSONObject.quote(callbackId) + "," + result + ");");
            }
        });
        // An async call returns "" at once; the answer reaches the page only through
        // sendJavascript.
        return "";
    }

    /**
     * Service exceptions never escape: they become status 9. An exception with no message yields
     * the text "null". A null result from the service leaves "message" out, because org.json's put
     * with a null value removes the key.
     */
    private JSONObject run(String serviceName, String action, String jsonArgs) {
        JSONObject result = new JSONObject();
        IService service = getService(serviceName);
        try {
            if (service == null) {
                result.put("status", 2).put("message", "no service " + serviceName);
            } else {
                try {
                    result.put("status", 1).put("message", service.exec(action, jsonArgs, container));
                } catch (Exception e) {
                    UCLog.warn(TAG, "exec", serviceName + "." + action + ": " + e);
                    result.put("status", 9).put("message", String.valueOf(e.getMessage()));
                }
            }
        } catch (org.json.JSONException e) {
            UCLog.warn(TAG, "exec", e.toString());
        }
        return result;
    }

    public synchronized void clearServiceObjects() {
        services.clear();
    }

    public void onDestroy() {
        clearServiceObjects();
    }
}
