/*
 * Checks the switch table and the client config against their defaults. A switch reads true only
 * when its value counts as on; unknown and null keys give false. ClientConfig.init reads a JSON
 * object. A connectTimeout entry updates the HTTP timeouts that SystemConfig holds, and only the
 * values it names change.
 */
package cn.uc.gamesdk.lib.collection;

import static org.junit.Assert.*;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.network.HTTPTimeoutConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchCollectionTest {

    @Test
    public void switchesAndClientConfigAnswerWithTheirDefaultsUntilSet() throws Exception {
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        assertTrue(SwitchCollection.get("appUpdateSwitch"));
        assertFalse(SwitchCollection.get("behaviorsLogsSwitch"));
        assertFalse(SwitchCollection.get("unknown") || SwitchCollection.get(null) || SwitchCollection.containsKey(null));
        SwitchCollection.put("appUpdateSwitch", SwitchCollection.OFF);
        // 2 also reads as false, so it is not the ON value.
        SwitchCollection.put("smsCodeSwitch", 2);
        assertFalse(SwitchCollection.get("appUpdateSwitch") || SwitchCollection.get("smsCodeSwitch"));
        SwitchCollection.put("newSwitch", SwitchCollection.ON);
        assertTrue(SwitchCollection.containsKey("newSwitch") && SwitchCollection.get("newSwitch"));

        // An empty object leaves the normal timeout at 10000 and sets no sample key, so optString
        // falls back to "fb".
        ClientConfig.init(new JSONObject("{}"));
        assertEquals(10000, SystemConfig.instance().get(HTTPTimeoutConfig.class).mForNormal);
        assertEquals("fb", ClientConfig.optString(ClientConfig.KEY_SAMPLE, "fb"));
        ClientConfig.init(new JSONObject("{\"keySample\":\"s\",\"n\":4,\"connectTimeout\":{\"normal_timeout\":2500}}"));
        assertEquals("s", ClientConfig.optString(ClientConfig.KEY_SAMPLE, "fb"));
        assertEquals(4, ClientConfig.optInt("n", 0));
        HTTPTimeoutConfig timeouts = SystemConfig.instance().get(HTTPTimeoutConfig.class);
        assertEquals(2500, timeouts.mForNormal);
        // Only normal_timeout was given, so the proxy timeout keeps 30000.
        assertEquals(30000, timeouts.mForProxy);
        try {
            // A null object throws NullPointerException instead of being ignored.
            ClientConfig.init(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
