/*
 * Posts plain JSON to the server's plain path through HttpWorkerCommon.syncPost and reads back the
 * parsed state code, request id and data. A complete request succeeds with code 2000000 and echoes
 * id 7. Leaving out the data fields gives 5000002. The error cases cover an empty url and a reply
 * that is not the expected JSON.
 */
package cn.uc.gamesdk.lib.network;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.UcSdkServer;

public class HttpWorkerCommonTest extends SdkServerTest {

    @Test
    public void plainJsonPostParsesStateIdAndData() throws Exception {
        String url = server.url() + UcSdkServer.PLAIN_PATH;
        HttpResponseCommon rsp = HttpWorkerCommon.syncPost(url,
                "{\"id\":7,\"service\":\"client.checkAward\",\"data\":{\"sid\":\"s1\",\"checkType\":\"real_name\"}}");
        assertTrue(rsp.isSuccess());
        assertEquals(2000000, rsp.getCode());
        // The id in the reply matches the id sent in the request body.
        assertEquals(7, rsp.getId());
        assertTrue(((JSONObject) rsp.getData()).getBoolean("hasAward"));

        rsp = HttpWorkerCommon.syncPost(url, "{\"id\":8,\"service\":\"client.checkAward\",\"data\":{}}");
        assertFalse(rsp.isSuccess());
        assertEquals(5000002, rsp.getCode());
    }

    @Test
    public void errorPaths() throws Exception {
        // no url: nothing is sent
        assertEquals(-1, HttpWorkerCommon.syncPost("", "{}").getCode());
        // a reply that is not the expected JSON
        assertEquals(HttpResponseCommon.NO_CORRECT_JSON,
                HttpWorkerCommon.syncPost(server.url() + UcSdkServer.PATH + "x", "{}").getCode());
    }
}
