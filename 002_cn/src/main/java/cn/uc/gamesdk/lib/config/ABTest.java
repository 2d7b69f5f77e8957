/*
 * Fetches feature configuration from the feature.option service on a network thread and caches the
 * returned map, from feature key to JSON object, in a process-wide singleton. Later get calls turn
 * one entry into a bean. They fall back to a freshly constructed bean when nothing was fetched or
 * parsing fails. Each successful fetch replaces the whole cached map.
 */
package cn.uc.gamesdk.lib.config;

import cn.uc.gamesdk.lib.gson.JsonObject;
import cn.uc.gamesdk.lib.gson.annotations.Expose;
import cn.uc.gamesdk.lib.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.task.NetworkTaskPool;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.util.Map;

public final class ABTest {

  private static class InstanceHolder {

    /**
     * The holder class delays creating the singleton until instance is first called, and class
     * initialisation makes that creation thread-safe.
     */
    private static ABTest INSTANCE = new ABTest();
  }
  private static final String TAG = "ABTest";

  public static interface Listener {

    public void onSuccess(Map<String, JsonObject> configs);
  }

  static class FeatureRequest {

    @Expose
    @SerializedName("feature")
    String[] features;
  }

  /**
   * Written on the network thread and read by get on any thread; volatile makes a newly stored map
   * visible to those readers.
   */
  volatile Map<String, JsonObject> featureConfigs;

  private ABTest() {
  }

  public static ABTest instance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Fetch specific features on a network thread. If the param listener is
   * supplied, it is called from that thread, so the user should take account
   * of synchronization problems.
   *
   * @param listener
   */
  public void fetch(final Listener listener, final String... features) {
    NetworkTaskPool.execute(new Runnable() {
      @Override
      public void run() {
        FeatureRequest reqParam = new FeatureRequest();
        // Serialised as a JSON object whose feature array holds the requested keys.
        reqParam.features = features;
        SDKHttpRequest request = SDKHttpRequest.thisService("feature.option")
                .jsonData(reqParam);
        Response response = request.post();
        handleResponse(response, listener);
      }
    });
  }
  
  void handleResponse(Response response, Listener listener) {
    if (response != null && response.success()) {
      featureConfigs = (Map<String, JsonObject>) response.get(null, new TypeToken<Map<String, JsonObject>>() {
      }.getType());
      if (listener != null) {
        listener.onSuccess(featureConfigs);
      }
    } else {
        // On failure the previously cached map stays in place and the listener is not called.
        UCLog.warn(TAG, "fetch", response != null ? response.msg() : "ABTest request failed.");
    }
  }

  /**
   * Get abtest config.
   *
   * @param <T>
   * @param key
   * @param beanClass
   * @return If key cannot be found, then a default config will be returned.
   */
  public <T> T get(String key, Class<T> beanClass) {
    Object ret = null;
    if (!CollectionUtil.isEmpty(this.featureConfigs)) {
      JsonObject json = this.featureConfigs.get(key);
      if (json != null) {
        try {
            ret = GsonUtil.gson().fromJson(json, beanClass);
        } catch (Throwable e) {
            e.printStackTrace();
        }
      }
    }
    // Covers a missing map, a missing key and a parse error alike, so callers get a default bean
    // instead of null.
    if (ret == null) {
      ret = ReflectionUtils.construct(beanClass);
    }
    Check.d(ret != null, key);
    return (T) ret;
  }
}
