/*
 * Sends one resolver HTTP POST on its own thread, coordinated by three latches shared with the
 * other workers of the same lookup. Each worker waits on startSignal, posts the request and, on
 * HTTP 200, keeps the body. Under a static lock, a worker that succeeds while doneSignal is still
 * open publishes its body to the static lastResponse, runs the callback and opens doneSignal.
 * Every worker counts down aliveSignal when it ends, and the last one opens doneSignal if none
 * succeeded.
 */
package cn.uc.gamesdk.lib.network.tenrai;

import cn.uc.gamesdk.lib.callback.UniversalCallback;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStatWA;
import cn.uc.gamesdk.lib.network.HttpConnection;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.http.client.ClientProtocolException;

public class TenraiWorker implements Runnable {
  private static final String TAG = "TenraiWorker";
  private HttpConnection connection;
  private String address;
  private byte[] requestData;
  private UniversalCallback<TenraiWorker> callback;
  private boolean success;
  /**
   * Static, so getResponse on any worker returns the body most recently published by any worker.
   */
  private static String lastResponse = "";
  private String pendingResponse;
  private final CountDownLatch doneSignal;
  private final CountDownLatch startSignal;
  private final CountDownLatch aliveSignal;
  private static final Object lock = new Object();

  public TenraiWorker(String addr, String data,
      UniversalCallback<TenraiWorker> callback, CountDownLatch startSignal,
      CountDownLatch doneSignal, CountDownLatch aliveSignal) {
    this.doneSignal = doneSignal;
    this.startSignal = startSignal;
    this.aliveSignal = aliveSignal;
    this.address = addr;
    this.callback = callback;
    // getBytes encodes with the platform default charset.
    this.requestData = data.getBytes();
    connection = new HttpConnection();
  }

  public String getAddress() {
    return address;
  }

  public String getResponse() {
    return lastResponse;
  }

  public boolean isSuccess() {
    return success;
  }

  @Override
  public void run() {
    try {
      startSignal.await();
      UCLog.debug(TAG, "run", "ready to post : " + address);

      long start = System.currentTimeMillis();
      success = postRequest();
      long end = System.currentTimeMillis();

      // The static lock and the count check let at most one worker per lookup run the callback;
      // later successes find the count at zero and drop their body.
      synchronized (lock) {
        if (success) {
          if (doneSignal.getCount() > 0) {
            lastResponse = pendingResponse;
            UCLog.debug(TAG, "run", String.format(
                "Tenrai request succ. Time used : %dms , result : %s", end - start,
                lastResponse));
            // The callback runs before doneSignal opens, so the waiting resolveDomain resumes with
            // the cache already updated.
            callback.callback(1, this);
            doneSignal.countDown();
          }
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      aliveSignal.countDown();
      // The worker that takes aliveSignal to zero opens doneSignal when no success did. If two
      // threads both pass this check, the second countDown hits a latch already at zero and has no
      // effect.
      if (doneSignal.getCount() > 0 && aliveSignal.getCount() <= 0) {
        UCLog.debug(TAG, "run", "无成功返回的响应，解锁线程");
        doneSignal.countDown();
      }
    }
  }

  /**
   * 发送请求。
   * @return
   */
  private boolean postRequest() {
    boolean ret = false;
    boolean succ = false;
    boolean isEmpty = true;
    HashMap<String, String> attrs = new HashMap<String, String>();
    attrs.put("resultValue", address);
    UCStatWA.statAnalysis(TechStatusConst.PLUG_LIB_TENTAI_REQUEST_IPS_STRAT, attrs);
    try {
      UCLog.debug(TAG, "post", String.format("url=%s, data=%s\n", address, new String(requestData)));
      byte[] bodyBytes = connection.getBodyStrByPost(address, requestData);
      int statusCode = connection.getResponseCode();
      UCLog.debug(TAG, "post", "request code =" + statusCode);
      switch (statusCode) {
      // Only status 200 counts as success. The body is parsed into a separate map only to record,
      // for the statistics, whether it held any domain_ip pairs.
      case 200:
        String response = new String(bodyBytes);
        Map<String, DomainElement> result = Tenrai.parseDomainList(response);
        isEmpty = CollectionUtil.isEmpty(result);
        succ = true;
        pendingResponse = response;
        break;
      default:
        break;
      }
      ret = succ;
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Reports a success event, with resultCode "1" for a non-empty parse and "0" otherwise. A
      // non-200 status or an exception reports a failure event instead.
      int code;
      if (succ) {
        code = TechStatusConst.PLUG_LIB_TENTAI_REQUEST_IPS_SUCC;
        attrs.put("resultCode", (isEmpty ? "0" : "1"));
      } else {
        code = TechStatusConst.PLUG_LIB_TENTAI_REQUEST_IPS_FAIL;
      }
      UCStatWA.statAnalysis(code, attrs);
    }
    return ret;
  }
}
