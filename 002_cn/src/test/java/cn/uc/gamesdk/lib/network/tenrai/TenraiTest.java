/*
 * Checks Tenrai's per-domain cache against the HttpDnsStandIn server. A first lookup resolves the
 * domain over HTTP and keeps the element, and later lookups return that same object. IPs marked
 * failed go out with the next request, and the server's answer then replaces them.
 */
package cn.uc.gamesdk.lib.network.tenrai;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class TenraiTest {
    @Test
    public void domainResolvesOnceAndFailedIpsAreReportedForNewOnes() {
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        String dom = "game.test.invalid";
        // The answer must be in the table before this domain is looked up for the first time.
        HttpDnsStandIn.TABLE.put(dom, Arrays.asList("127.0.0.11", "127.0.0.12", "127.0.0.13", "127.0.0.14"));
        // The request count is taken here so that growth afterwards shows a real network lookup.
        int sent = HttpDnsStandIn.REQUESTS.size();

        DomainElement element = Tenrai.getDomainElement(dom);
        // The server offers four addresses, but the element keeps only the first three, in the
        // order they were served.
        assertEquals("[127.0.0.11, 127.0.0.12, 127.0.0.13]", element.getIPList().toString());
        assertTrue(HttpDnsStandIn.REQUESTS.contains("505|" + dom + "|" + dom + "|" + dom + "|"));
        // A second lookup is answered from the cache and returns the same object.
        assertSame(element, Tenrai.getDomainElement(dom));
        int afterFirst = HttpDnsStandIn.REQUESTS.size();
        assertTrue(afterFirst > sent);

        assertEquals("127.0.0.11", element.poll());
        element.addFailedIP("127.0.0.11");
        assertEquals("127.0.0.12", element.poll());
        element.addFailedIP("127.0.0.12");
        element.addFailedIP("127.0.0.13");
        // After three IPs are marked failed, request() asks again and the failed IPs go out as
        // domain_ip entries. Only the address not marked failed is left in the list.
        element.request();
        String report = HttpDnsStandIn.REQUESTS.get(HttpDnsStandIn.REQUESTS.size() - 1);
        assertTrue(report, report.contains(dom + "_127.0.0.11|") && report.contains(dom + "_127.0.0.13|"));
        assertEquals("[127.0.0.14]", element.getIPList().toString());
        element.success("127.0.0.14");
        assertEquals(0, element.getRetryCount());
        // A domain missing from the server's table yields null.
        assertNull(Tenrai.getDomainElement("unknown.test.invalid"));
    }
}
