/*
 * Encrypts a request body with a NetworkSecurity object, posts it with HttpConnection to the URL
 * for the service, and decrypts the reply with that same object. One object serves one exchange: a
 * second encrypt returns null, and another object cannot decrypt the reply.
 */
package cn.uc.gamesdk.lib.network.protocol;

import static org.junit.Assert.*;

import cn.uc.gamesdk.lib.network.HttpConnection;
import cn.uc.gamesdk.lib.network.SdkServerTest;
import cn.uc.gamesdk.lib.network.SdkServerUrl;

import org.json.JSONObject;
import org.junit.Test;

public class NetworkSecurityTest extends SdkServerTest {

    @Test
    public void oneShotEnvelope() throws Exception {
        NetworkSecurity security = new NetworkSecurity();
        byte[] body = security.encrypt(
                "{\"id\":3,\"service\":\"collect.getRealNameStrategy\",\"data\":{\"ucid\":9}}".getBytes());
        // disposable: a second encrypt gives nothing
        assertNull(security.encrypt("{}".getBytes()));

        // The reply has to be decrypted by the same object that encrypted the request.
        byte[] reply = new HttpConnection().getBodyStrByPost(SdkServerUrl.getUrl("collect.getRealNameStrategy"), body);
        JSONObject answer = new JSONObject(new String(security.decrypt(reply)));
        assertEquals(3, answer.getInt("id"));
        assertEquals(1, answer.getJSONObject("state").getInt("code"));
        assertEquals(9, answer.getJSONObject("data").getInt("ucid"));

        // A fresh object that encrypted nothing cannot read this reply and returns null.
        assertNull(new NetworkSecurity().decrypt(reply));
    }
}
