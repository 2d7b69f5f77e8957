/*
 * Resolves domain names to IPs through HTTP resolver endpoints and caches the result for each
 * domain in domainCache. resolveDomain builds a request string of the form code|domain|domain|...
 * and starts TenraiWorker threads. It uses one thread per configured endpoint, or a single thread
 * for the endpoint remembered from an earlier success. It blocks until one worker succeeds or all
 * of them finish, and the shared responseCallback parses the reply into domainCache.
 * DomainElement.request calls back into resolveDomain to refill its own list.
 */
package cn.uc.gamesdk.lib.network.tenrai;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.callback.UniversalCallback;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 域名解析：域名->ip
 */
public class Tenrai {

  private static final String TAG = "Tenrai";
  public static final int NORMAL_DNS_RESOLUTION = 1;
  public static final int MULTI_IP_DNS_RESOLUTION = 505;
  public static final int DEFAULT_REQUEST_CODE = 0;

  /** 默认的域名列表 */
  private static final String[] defaultDomains = {
      "sdk.example", 
      "sdknc.example"};
  /** 测试环境下的域名列表 */
  private static final String[] testDomains = {
      "sdk.test7.example",
      "sdk.test4.example",
      "sdk.dev2.example",
      "beta.sdk.example",
      "sdk.example",
  };

  /** 上次响应结果的接口地址 */
  private static String lastDomainAddress = "";
  /** 存储域名和ip信息 */
  private static Map<String, DomainElement> domainCache = new HashMap<String, DomainElement>();

  /**
   * 域名信息的请求回调
   */
  private static final UniversalCallback<TenraiWorker> responseCallback = 
      new UniversalCallback<TenraiWorker>() {
    @Override
    public void callback(Integer status, TenraiWorker result) {
      handleResult(status, result);
    }

    public void handleResult(Integer status, TenraiWorker worker) {
      if (worker.isSuccess()) { // 如果成功返回，设置上次成功地址
        String address = worker.getAddress();
        String responseData = worker.getResponse();
        // Set only while empty, so the first endpoint to succeed stays preferred until rePost
        // clears it.
        if (StringUtil.isNullOrEmpty(lastDomainAddress)) {
          lastDomainAddress = address;
        }
        synchronized (domainCache) {
          // parseDomainList adds into the existing map, so DomainElement objects already held by
          // callers receive the new IPs.
          domainCache = parseDomainList(responseData, domainCache);
        }
      }
    }
  };

  /**
   * 默认的域名解析
   * @param requestCode 请求码
   * @param domains 域名列表
   * @return 是否成功
   */
  public synchronized static boolean resolveDomain(int requestCode, String[] domains) {
    return resolveDomain(requestCode, domains, responseCallback);
  }

  /**
   * 天雷域名解析，如果requestCode等于0，将使用默认值进行查询
   * @param requestCode 
   * @param domains 
   * @param callback 
   * @return 
   */
  public synchronized static boolean resolveDomain(int requestCode, String[] domains,
      UniversalCallback<TenraiWorker> callback) {
    UCLog.debug(TAG, "resolveDomain",
        String.format("requestCode=%d, domains=%s", requestCode,
            (domains == null ? "空" : StringUtil.join(domains, ","))));
    // Request code 0 drops the given domains and uses the built-in list instead, chosen by the
    // persisted debug flag. Each name is repeated maxIPCount times, and the code becomes 505.
    if (requestCode == DEFAULT_REQUEST_CODE) {
      boolean isDev = PersistedObjs.getInstance().getBoolean(Dispatcher.getInstance().getPluginContext(),
              R.string.PERSIST_KEY_DEBUG);
      domains = expandDomains(isDev ? testDomains : defaultDomains);
      requestCode = MULTI_IP_DNS_RESOLUTION;
    }
    StringBuffer requestStr = new StringBuffer();
    // Example: code 505 with domains a and b gives "505|a|b|".
    requestStr.append(requestCode + "|");
    if (domains != null) {
      for (int i = 0; i < domains.length; i++) {
        requestStr.append(domains[i] + "|");
      }
    }
    String str = requestStr.toString();
    return resolveDomain(str, callback);
  }

  /**
   *  天雷域名解析
   * @param requestStr 请求参数
   * @return 是否成功
   */
  public synchronized static boolean resolveDomain(String requestStr,
      UniversalCallback<TenraiWorker> callback) {
    UCLog.debug(TAG, "resolveDomain", requestStr);

    // startSignal releases the workers together once all are started. doneSignal opens once,
    // either for the first worker that succeeds or for the last worker to finish, so the wait
    // below ends on the first success or when every worker is done.
    final CountDownLatch startSignal = new CountDownLatch(1);
    final CountDownLatch doneSignal = new CountDownLatch(1);
    final List<TenraiWorker> workers = new ArrayList<TenraiWorker>();

    // 上次成功的接口可用，先尝试该接口
    if (StringUtil.isNotEmpty(lastDomainAddress)) {
      UCLog.debug(TAG, "resolveDomain", "访问上次最快接口 : " + lastDomainAddress);
      // With a remembered endpoint only one worker runs, so the alive latch counts one.
      final CountDownLatch aliveCountDown = new CountDownLatch(1);
      TenraiWorker worker =
          new TenraiWorker(lastDomainAddress, requestStr, callback, startSignal, doneSignal, aliveCountDown);
      workers.add(worker);
      new Thread(worker).start();
    } else {
      // 无上次请求的成功地址，则同时请求所有接口
      final CountDownLatch aliveCountDown = new CountDownLatch(TenraiConfig.TenraiAddress.size());
      Iterator<String> iterator = TenraiConfig.TenraiAddress.iterator();
      UCLog.debug(TAG, "resolveDomain", "同时访问三网接口");
      while (iterator.hasNext()) {
        TenraiWorker worker =
            new TenraiWorker(iterator.next(), requestStr, callback, startSignal, doneSignal, aliveCountDown);
        workers.add(worker);
        new Thread(worker).start();
      }
    }
    startSignal.countDown();
    boolean result = false;
    try {
      UCLog.debug(TAG, "resolveDomain", "等待一个请求返回,线程锁定");
      doneSignal.await();
      UCLog.debug(TAG, "resolveDomain", "已有请求返回，线程解锁");
      // Workers still running may finish later; the result reflects those that had succeeded when
      // the check ran.
      for (TenraiWorker w : workers) {
        if (w.isSuccess()) {
          result = true;
        }
      }
    } catch (InterruptedException e) {
      // On interruption the method returns false.
      UCLog.warn(TAG, "resolveDomain", "exception while threads waiting");
    }
    return result;
  }

  /**
   * 将请求的域名列表进行扩展，每个域名扩展为N个重复的域名，N为每个域名的最大的ip个数
   * 
   * 例：DNS域名为a.com b.com 扩展个数为2 扩展后域名列表为： a.com a.com b.com b.com
   * @param list 扩展前的域名列表
   * @return 扩展后的域名列表
   */
  private final static String[] expandDomains(String[] list) {
    String[] result = list;
    if (list != null && list.length > 0) {
      int count = TenraiConfig.getMaxIPCount();
      UCLog.debug(TAG, "expandDomainList", "扩展域名个数:" + count);
      // Example: ["a","b"] with count 3 gives a,a,a,b,b,b. A null or empty list is returned
      // unchanged.
      result = new String[list.length * count];
      int index = 0;
      for (String domain : list) {
        int tmp = count;
        while (tmp-- > 0) {
          result[index++] = domain;
        }
      }
    }
    return result;
  }

  /**
   * 获取域名对应的IP地址
   * @param domain
   * @return
   */
  public synchronized static DomainElement getDomainElement(String domain) {
    // A cached domain with an empty list refreshes itself through request. An unknown domain
    // triggers a blocking lookup for that domain alone, and null is returned if the lookup added
    // nothing.
    if (domainCache != null && domainCache.containsKey(domain)) {
      if (domainCache.get(domain).isEmpty()) {
        UCLog.debug(TAG, "getDomainElement", "域名:" + domain + " 的IP列表为空");
        domainCache.get(domain).request();
      }
    } else {
      Tenrai.resolveDomain(Tenrai.MULTI_IP_DNS_RESOLUTION,
          Tenrai.expandDomains(new String[] { domain }));
    }
    return (domainCache != null && domainCache.containsKey(domain)) ? domainCache.get(domain)
        : null;
  }

  /**
   * 判断IP列表是否已经为空
   * @return
   */
  public static boolean isIPListEmpty() {
    // Counts domains, not IPs, so a cached domain whose IP list is empty still makes this false.
    return domainCache.size() == 0;
  }

  /**
   * 重新获取缓存中域名对应的ip信息
   */
  public static boolean rePost() {
    UCLog.debug(TAG, "rePost", "重新获取缓存中域名对应的ip");
    boolean result = false;
    List<String> reQueryList = null;
    synchronized (domainCache) {
      // Clearing lastDomainAddress makes the next resolveDomain query every endpoint. Each element
      // is reset in place, so callers holding it see an empty list until the reply arrives.
      lastDomainAddress = "";
      reQueryList = new ArrayList<String>();
      for (Iterator<String> iterator = domainCache.keySet().iterator(); iterator.hasNext();) {
        String domainAddress = iterator.next();
        DomainElement element = domainCache.get(domainAddress);
        element.reset();
        reQueryList.add(domainAddress);
      }
    }
    // The lookup runs after the lock is released, because the response callback locks the same
    // domainCache object and holding it across this blocking call would stall that callback.
    if (reQueryList != null && reQueryList.size() > 0) {
      String[] domains = expandDomains(StringUtil.list2StrArray(reQueryList));
      result = Tenrai.resolveDomain(MULTI_IP_DNS_RESOLUTION, domains);
    }
    return result;
  }

  /**
   * 将获取到的域名对应的ip转成map
   * @param response
   * @return
   */
  public static Map<String, DomainElement> parseDomainList(String response){
    return parseDomainList(response, null);
  }

  /**
   * 将请求回的ip解析出来，更新ip列表
   * @param response
   * @return
   */
  public static Map<String, DomainElement> parseDomainList(String response, Map<String, DomainElement> map) {
    UCLog.debug(TAG, "parseDomainList", "response = " + response);
    Map<String, DomainElement> domainCache = (map == null? new HashMap<String, DomainElement>() : map);
    if(StringUtil.isNotEmpty(response)) {
      // The response is split on '|' into "domain_ip" parts. For example, "d_p|d_q|e_r" gives d
      // with p then q, and e with r. Anything after a second '_' is ignored, and parts with an
      // empty side are skipped.
      String[] parts = response.split("\\|");
      for(int i = 0; i < parts.length; i++) {
        // 子部分数据
        if(StringUtil.isNotEmpty(parts[i])) {
          String[] tmp = parts[i].split("_");
          if(tmp.length >= 2 && StringUtil.isNotEmpty(tmp[0]) && StringUtil.isNotEmpty(tmp[1])) {
            // 判断域名是否存在，如果存在则将IP插入尾部，否则创建一个DomainElement
            DomainElement elements = domainCache.get(tmp[0]);
            if(elements != null) {
              elements.addIP(tmp[1]);
            } else {
              DomainElement domainTenrai = new DomainElement(tmp[0]);
              domainTenrai.addIP(tmp[1]);
              domainCache.put(tmp[0], domainTenrai);
            }
          }
        }
      }
    }
    return domainCache;
  }
  
}
