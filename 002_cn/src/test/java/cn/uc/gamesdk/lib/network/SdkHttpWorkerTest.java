/*
 * Exercises SdkHttpWorker against the SDK test server. A static syncPost encrypts the body and
 * decodes the answer. asyncPost reports through a callback from another thread. An instance can
 * send several requests. Failures are read as codes: a reply that cannot be decrypted and a
 * stopped server both give -5.
 */
package cn.uc.gamesdk.lib.network;

import static org.junit.Assert.*;

import cn.uc.gamesdk.lib.callback.UniversalCallback;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.utils.json.JsonUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

public class SdkHttpWorkerTest extends SdkServerTest {

    /**
     * Wraps alternating keys and values as an IJSONObject whose JSON is built from the captured
     * array on each toJsonObject call. MultiRequestTest reuses it through a static import.
     */
    static IJSONObject data(final Object... keyValues) {
        return new IJSONObject() {
            @Override
            public JSONObject toJsonObject() {
                return JsonUtil.build(keyValues);
            }
        };
    }

    @Test
    public void syncPostEncryptsAndReadsTheAnswer() throws Exception {
        SdkResponse rsp = SdkHttpWorker.syncPost(null, "client.checkAward",
                data("sid", "s1", "checkType", "real_name"), true, "lib");
        assertTrue(rsp.isSuccess());
        assertTrue(rsp.getDataJson().getBoolean("hasAward"));

        rsp = SdkHttpWorker.syncPost("client.checkAward", data("sid", "s1"), "lib");
        assertFalse(rsp.isSuccess());
        // The server rejects a request without checkType with code 10 and the message below.
        assertEquals(10, rsp.getCode());
        assertEquals("sid and checkType required", rsp.getMsg());
    }

    @Test
    public void asyncPostCallsBackWithTheResponse() throws Exception {
        final SdkResponse[] got = new SdkResponse[1];
        final CountDownLatch done = new CountDownLatch(1);
        SdkHttpWorker.asyncPost("collect.getRealNameStrategy", data("ucid", 42),
                new UniversalCallback<SdkResponse>() {
                    @Override
                    public void callback(Integer status, SdkResponse result) {
                        got[0] = result;
                        done.countDown();
                    }
                }, "lib");
        // The callback arrives from another thread, so the latch waits up to ten seconds; the
        // one-element array carries the result out of the anonymous class.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(got[0].isSuccess());
        assertEquals(42, got[0].getDataJson().getInt("ucid"));
    }

    @Test
    public void workerServesMoreThanOneRequestAndReportsFailures() throws Exception {
        SdkHttpWorker worker = new SdkHttpWorker();
        assertTrue(worker.syncPostForInstance("collect.getRealNameStrategy", data("ucid", 1), "lib").isSuccess());
        assertTrue(worker.request("collect.getRealNameStrategy", data("ucid", 2), "lib").isSuccess());
        // a reply the client cannot decrypt, and a server that is gone: no answer (-5)
        assertEquals(-5, SdkHttpWorker.syncPost(server.url() + "common/x", "x", (String) null, "lib").getCode());
        // Stopping the server before the instance's third request shows that the same worker
        // reports -5 once nothing answers.
        server.stop();
        assertEquals(-5, worker.syncPostForInstance("collect.getRealNameStrategy", data("ucid", 3), "lib").getCode());
    }
}
