/*
 * Sends client.checkAward through SdkRequest's builder and checks what reaches its UIListener. A
 * sync post returns the response and calls onSuccess. An async post delivers onFailed through the
 * main looper, so the test idles that looper until an error code arrives. A route that cancels the
 * request while the server holds it shows that cancelling gives -11.
 */
package cn.uc.gamesdk.lib.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.StandInServer;

public class SdkRequestTest extends SdkServerTest {

    /**
     * Keeps the last success JSON and failure code. errCode stays 0 until onFailed runs, and the
     * polling loop relies on that.
     */
    static class Result implements SdkRequest.UIListener {
        JSONObject ok;
        int errCode;

        @Override
        public void onFailed(int errCode, String errMsg, JSONObject json) {
            this.errCode = errCode;
        }

        @Override
        public void onSuccess(JSONObject json) {
            ok = json;
        }
    }

    @Test
    public void syncAndAsyncPost() throws Exception {
        Result sync = new Result();
        SdkResponse rsp = SdkRequest.thisService("client.checkAward").sid("s2")
                .jsonParams("checkType", "real_name").syncPost(sync);
        assertTrue(rsp.isSuccess());
        assertTrue(sync.ok.getBoolean("hasAward"));

        // on a pool thread, the UI listener is called on the main thread
        Result async = new Result();
        SdkRequest.thisService("client.checkAward").sid("s2").asyncPost(async);
        // Up to 1000 rounds of a 5 ms sleep plus a main-looper idle, about five seconds in all,
        // until the listener posted to the main thread has run.
        for (int i = 0; i < 1000 && async.errCode == 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without checkType the server answers code 10, the same as in SdkHttpWorkerTest.
        assertEquals(10, async.errCode);
    }

    @Test
    public void cancelGivesMinus11() throws Exception {
        final SdkRequest[] request = new SdkRequest[1];
        // The handler cancels the request while it is waiting for the reply, then answers with an
        // empty JSON object.
        server.route("/hold/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                request[0].cancel();
                StandInServer.reply(exchange, 200, "{}");
            }
        });
        // Redirects the server setting to the holding route; SdkServerTest clears it after the
        // test.
        System.setProperty("cn.uc.gamesdk.sdkserver", server.url() + "hold/");
        Result result = new Result();
        // Assigned before syncPost so that the route handler can reach it.
        request[0] = SdkRequest.thisService("client.checkAward").sid("s3");
        assertEquals(-11, request[0].syncPost(result).getCode());
        assertEquals(-11, result.errCode);
    }
}
