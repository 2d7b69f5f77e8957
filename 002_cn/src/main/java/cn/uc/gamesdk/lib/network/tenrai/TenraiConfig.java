/*
 * Holds resolver settings in static fields for the whole process. These cover the endpoint list,
 * read from system properties with built-in defaults, the cache timeout, the IP count per domain
 * and the retry limit. A map of named boolean switches is also kept here. Setters ignore zero and
 * negative values, so the defaults stay in force until a positive value is given.
 */
package cn.uc.gamesdk.lib.network.tenrai;

import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class TenraiConfig {

  /**
   * Public and mutable: Tenrai starts one worker per entry and sizes its alive latch from the
   * list's size.
   */
  public static ArrayList<String> TenraiAddress = new ArrayList<String>();
  static {
    TenraiAddress.add(System.getProperty("cn.uc.gamesdk.httpdns.1", "http://203.0.113.1:8080/httpdns/request"));
    TenraiAddress.add(System.getProperty("cn.uc.gamesdk.httpdns.2", "http://203.0.113.2:8080/httpdns/request"));
    TenraiAddress.add(System.getProperty("cn.uc.gamesdk.httpdns.3", "http://203.0.113.3:8080/httpdns/request"));
  }

  private static ConcurrentHashMap<String, Boolean> switchMap =
      new ConcurrentHashMap<String, Boolean>();

  /** 缓存过期时间。单位（ms） */
  private static int cacheTimeoutMillis = 86400000;
  /** 最大ip个数 */
  private static int maxIPCount = 3;
  /** 最大重试次数 */
  private static int maxRetryCount = 3;

  /**
   * 设置缓存过期时间。单位（s）
   * @param time
   */
  public final static void setCacheTimeout(int time) {
    if (time > 0) {
      // Takes seconds and stores milliseconds, so 60 becomes 60000; an input above 2147483
      // overflows the int product.
      cacheTimeoutMillis = time * 1000;
    }
  }

  /**
   * 获取缓存过期时间。单位（ms）
   * @return
   */
  public final static int getCacheTimeout() {
    return cacheTimeoutMillis;
  }

  /**
   * 设置单个域名请求IP最大的数量
   * @param count
   */
  public final static void setMaxIPCount(int count) {
    if (count > 0) {
      maxIPCount = count;
    }
  }

  /**
   * 获取每个域名最大的IP数量
   * @return
   */
  public final static int getMaxIPCount() {
    return maxIPCount;
  }

  /**
   * 设置每个域名最大的重试次数
   * @param count
   */
  public final static void setMaxRetryCount(int count) {
    if (count > 0) {
      maxRetryCount = count;
    }
  }

  /**
   * 获取最大的域名重试次数
   * @return
   */
  public final static int getMaxRetryCount() {
    return maxRetryCount;
  }

  public static void putSwitchToMap(String key, boolean value) {
    switchMap.put(key, value);
  }

  public static boolean getSwitchFromMap(String key) {
    // A null or empty key, or one that was never put, reads as false.
    boolean nextEnable = false;
    if (StringUtil.isNotEmpty(key)) {
      Boolean switchState = switchMap.get(key);
      if (switchState != null) {
        nextEnable = switchState;
      }
    }
    return nextEnable;
  }
  
  /**
   * 判断配置map中是否包含某个key
   * @param key
   * @return
   */
  public static synchronized boolean containsKey(String key) {
	  return switchMap.containsKey(key);
  }
}
