/*
 * Keeps, for one domain name, an ordered set of candidate IPs, a set of IPs that failed, a refresh
 * timestamp and a retry counter. poll hands out the first candidate and refreshes first when the
 * cache has timed out. addFailedIP moves a bad IP out of the candidates, and success reduces them
 * to the IP that worked. request sends the domain and its failed IPs to Tenrai.resolveDomain,
 * whose callback refills this object through addIP when it is the instance held in Tenrai's cache.
 */
package cn.uc.gamesdk.lib.network.tenrai;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 存储IP列表和域名信息
 */
public class DomainElement {

  private static final String TAG = "DomainElement";

  private LinkedHashSet<String> ipList;
  private Set<String> failedIPs;
  private String domainName = "";
  private long lastUpdateTime = Long.MAX_VALUE;
  private int retryCount = 0;

  public DomainElement(String domain) {
    domainName = domain;
    ipList = new LinkedHashSet<String>();
    failedIPs = new HashSet<String>();
    lastUpdateTime = System.currentTimeMillis();
  }

  /** 
   * 添加ip到尾部
   * @param ip
   */
  public void addIP(String ip) {
    // Only non-empty strings that StringUtil.isIP accepts are kept; the LinkedHashSet drops
    // duplicates and keeps arrival order, so poll returns the earliest one added.
    if (StringUtil.isNotEmpty(ip) && StringUtil.isIP(ip)) {
      ipList.add(ip);
    }
  }

  /**
   * 添加失败的ip
   * @param ip
   */
  public void addFailedIP(String ip) {
    if (StringUtil.isNotEmpty(ip)) {
      ipList.remove(ip);
      failedIPs.add(ip);
    }
  }

  /**
   * 从ip列表存取ip
   * @return
   */
  public String poll() {
    if (isCacheExpired()) {
      UCLog.debug(TAG, "poll", "缓存IP已过期，重新获取");
      request();
    }
    synchronized (ipList) {
      // Rises on every poll, even one that returns ""; only success or reset bring it back to
      // zero, and TenraiHandler stops retrying once it reaches the configured maximum.
      retryCount++;
      if (!isEmpty()) {
        Iterator<String> iterator = ipList.iterator();
        if (iterator.hasNext()) {
          return iterator.next();
        }
      }
      return "";
    }

  }

  public void success(String ip) {
    synchronized (ipList) {
      retryCount = 0;
      ipList.clear();
      ipList.add(ip);
      failedIPs.clear();
    }
  }


  public boolean isEmpty() {
    synchronized (ipList) {
      return ipList.isEmpty();
    }
  }

  public int getRetryCount() {
    return retryCount;
  }

  public LinkedHashSet<String> getIPList() {
    return ipList;
  }

  /**
   * 请求域名对应的ip
   */
  public void request() {
    UCLog.debug(TAG, "request", "重新请求：" + domainName);
    // With Long.MAX_VALUE, now minus lastUpdateTime is negative, so the cache cannot count as
    // expired while the blocking lookup runs; it is stamped again only if IPs come back.
    lastUpdateTime = Long.MAX_VALUE;
    Iterator<String> iterator = failedIPs.iterator();
    int count = TenraiConfig.getMaxIPCount(); // 获取最大域名数
    // Example: with maxIPCount 3 and failed IPs p and q, the parameters are "d_p", "d_q" and "d".
    count = (count > failedIPs.size() ? count : failedIPs.size());
    String[] queryParam = new String[count]; // 创建域名的请求参数
    for (int i = 0; i < count; i++) {
      StringBuilder param = new StringBuilder();
      param.append(domainName);
      if (iterator.hasNext()) {
        String ip = iterator.next();
        param.append("_");
        param.append(ip);
      }
      queryParam[i] = param.toString();
    }
    // Cleared first so the emptiness check below sees only IPs that the callback added.
    ipList.clear();
    Tenrai.resolveDomain(Tenrai.MULTI_IP_DNS_RESOLUTION, queryParam);

    // 注：resolveDomain是阻塞方法，执行完后ipList可能已被更新
    if (ipList.isEmpty()) {
      UCLog.debug(TAG, "request", "重请求的返回IP列表为空，天雷已经尽力了，将重置");
      reset();
    } else {
      lastUpdateTime = System.currentTimeMillis();
    }
  }

  /**
   * 判断当前缓存是否过期
   * @return
   */
  private boolean isCacheExpired() {
    return (System.currentTimeMillis() - lastUpdateTime) > TenraiConfig.getCacheTimeout();
  }

  /**
   * 重置所有数据
   */
  public void reset() {
    UCLog.debug(TAG, "reset", "reset list");
    retryCount = 0;
    ipList.clear();
    failedIPs.clear();
  }
}
