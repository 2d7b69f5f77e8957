/*
 * Points the SDK server setting at a host name that does not resolve and lists two HTTP-DNS
 * addresses for it, the first dead and the second the test server. SdkHttpWorker.syncPost must
 * then work through those addresses until one answers. The test also checks that the dead address
 * is dropped from the domain's IP list.
 */
package cn.uc.gamesdk.lib.network;

import static org.junit.Assert.*;

import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.network.tenrai.HttpDnsStandIn;
import cn.uc.gamesdk.lib.network.tenrai.Tenrai;
import cn.uc.gamesdk.utils.json.JsonUtil;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.UcSdkServer;

public class SdkHttpWorkerIpRetryTest extends SdkServerTest {

    @Test
    public void unresolvableServerIsRetriedOverItsHttpDnsIps() throws Exception {
        // The system cannot resolve the server's name (-5); HTTP-DNS gives a dead IP, then the server's own.
        String dom = "sdk.test.invalid";
        HttpDnsStandIn.TABLE.put(dom, Arrays.asList("127.0.0.2", "127.0.0.1"));
        System.setProperty("cn.uc.gamesdk.sdkserver", server.url().replace("127.0.0.1", dom) + UcSdkServer.PATH);

        SdkResponse rsp = SdkHttpWorker.syncPost("client.checkAward", new IJSONObject() {
            @Override
            public JSONObject toJsonObject() {
                return JsonUtil.build("sid", "s1", "checkType", "real_name");
            }
        }, "lib");
        assertTrue(rsp.getMsg(), rsp.isSuccess());
        assertTrue(rsp.getDataJson().getBoolean("hasAward"));
        // After the retry, only the address that answered remains on record for the domain.
        assertEquals("[127.0.0.1]", Tenrai.getDomainElement(dom).getIPList().toString());
    }
}
