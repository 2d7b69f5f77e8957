/*
 * Retries a URL by swapping its host for IPs from the domain's DomainElement, one at a time, until
 * the client accepts one or a retry limit is reached. A success makes that IP the only candidate.
 * A failure discards the IP and, when none are left, resolves the domain again before the next
 * attempt.
 */
package cn.uc.gamesdk.lib.network.tenrai;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

public class TenraiHandler implements INetworkRetryHandler {

  private static final String TAG = "TenraiHandler";

  @Override
  public void tryAgain(String url, IClient client) {
    if (client == null) {
      Check.d(false);
      return;
    }
    String domain = StringUtil.getDomain(url);
    if (StringUtil.isEmpty(domain)) {
      UCLog.warn(TAG, "tryAgain", "Error url:" + url);
      return;
    }
    DomainElement domainElement = Tenrai.getDomainElement(domain);
    if (domainElement != null) {
      // Locking the element makes retries for the same domain from different threads run one after
      // another.
      synchronized (domainElement) {

        int maxRetryCount = TenraiConfig.getMaxRetryCount();
        int retryTime = 0;
        boolean success = false;
        for (retryTime = 0; retryTime < maxRetryCount;) {
          // Two limits apply here. retryTime counts attempts within this call, while the element's
          // retryCount, raised by every poll, carries over between calls until a success or reset.
          if (!domainElement.isEmpty() && domainElement.getRetryCount() < maxRetryCount) {
            String ip = domainElement.poll();
            if (StringUtil.isEmpty(ip)) {
              continue;
            }
            // 只有取到ip的尝试才计入重试次数
            retryTime++;
            String newUrl = url.replace(domain, ip);
            success = client.tryThis(newUrl);
            if (success) {
              UCLog.debug(TAG, "tryAgain", "成功IP:" + ip + ", for url:" + url);
              domainElement.success(ip);
              return;
            } else {
              UCLog.debug(TAG, "tryAgain", "失败IP:" + ip + ", for url:" + url);
              domainElement.addFailedIP(ip);
              if (domainElement.isEmpty()) {
                domainElement.request();
              }
            }
          } else {
            break;
          }
        }
      }
    } else {
      UCLog.warn(TAG, "tryAgain", "Without DomainElement for domain:" + domain);
    }
  }
}
