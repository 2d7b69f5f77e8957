/*
 * Keeps one shared map from string keys to JSON arrays, filled by posting the feature.check
 * service. fetch hands the request to the task pool, and handleResponse stores either the parsed
 * map or an empty one.
 */
package cn.uc.gamesdk.lib.config;

import cn.uc.gamesdk.lib.gson.JsonArray;
import cn.uc.gamesdk.lib.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.task.NetworkTaskPool;
import cn.uc.gamesdk.lib.vm.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 获取Config相关信息
 */

public final class RedDotRequest extends Property<Map<String, JsonArray>> {

  private static final String TAG = "RedDotRequest";

  private RedDotRequest() {
  }

  public static RedDotRequest instance() {
    return InstanceHolder.INSTANCE;
  }

  public void fetch() {
    // fetch does not wait for the post itself; the result arrives later through handleResponse.
    NetworkTaskPool.execute(new Runnable() {
      @Override public void run() {
        SDKHttpRequest request = SDKHttpRequest.thisService("feature.check")
            .jsonData(new Object());
        handleResponse(request.post());
      }
    });
  }

  void handleResponse(Response response) {
    if (response != null && response.success()) {
      Map<String, JsonArray> optionMap = response.get(null,
          new TypeToken<Map<String, JsonArray>>() {
          }.getType());
      set(optionMap);
    } else {
      // A null or failed response still replaces the stored value, with an empty map, so no
      // earlier result is kept.
      UCLog.warn(TAG, "fetch",
          response != null ? response.msg() : "RedDotRequest request failed.");
      set(new HashMap<String, JsonArray>());
    }
  }

  /**
   * The holder class loads only on the first instance() call, which creates the single instance.
   */
  private static class InstanceHolder {

    private static RedDotRequest INSTANCE = new RedDotRequest();
  }
}
