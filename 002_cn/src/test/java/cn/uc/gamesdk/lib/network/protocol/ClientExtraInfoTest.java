/*
 * Builds a ClientExtraInfo with a fixed UTDID provider and checks both the device map and the
 * extras map, each also in string form. The device map takes the model from Build and the injected
 * utdid. The string forms join key:value pairs.
 */
package cn.uc.gamesdk.lib.network.protocol;

import static org.junit.Assert.*;

import android.os.Build;

import cn.uc.gamesdk.lib.Dispatcher;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientExtraInfoTest {

    @Test
    public void deviceInfoAndPackExtras() {
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        // The provider is set statically before the info object is created, and its value is what
        // the device map reports.
        ClientExtraInfo.setUTDIDProvider(new ClientExtraInfo.UTDIDProvider() {
            @Override
            public String getValue() {
                return "utdid-1";
            }
        });
        ClientExtraInfo info = new ClientExtraInfo();
        Map<String, String> device = info.get();
        assertEquals(Build.MODEL, device.get("model"));
        assertEquals("utdid-1", device.get("utdid"));
        // Robolectric's default configuration is portrait, which is reported as P.
        assertEquals("P", device.get("orient"));
        assertTrue(device.containsKey("imei") && device.containsKey("netType") && device.containsKey("resX"));
        assertTrue(info.getAsString().contains("utdid:utdid-1"));

        assertEquals("7.2.0", info.getEx().get("ex_packver"));
        // With a single extra, the string form is one key:value pair with no separator.
        assertEquals("ex_packver:7.2.0", info.getExAsString());
    }
}
