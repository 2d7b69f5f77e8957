/*
 * Batches two services into one call through the shared MultiRequest and splits the reply into one
 * response per service. getResponse with true takes the response out, so a second lookup gets
 * null. With false it leaves the response in place until clean empties the instance.
 */
package cn.uc.gamesdk.lib.network;

import static cn.uc.gamesdk.lib.network.SdkHttpWorkerTest.data;
import static org.junit.Assert.*;

import org.junit.Test;

public class MultiRequestTest extends SdkServerTest {

    @Test
    public void combinedCallSplitsIntoOneResponsePerService() throws Exception {
        MultiRequest multi = MultiRequest.getInstance();
        // The instance is shared, so leftovers from earlier use are cleared before adding
        // requests.
        multi.clean();
        multi.addRequest("client.checkAward", data("sid", "s4", "checkType", "real_name"));
        multi.addRequest("collect.getRealNameStrategy", data("ucid", 0));
        assertTrue(multi.syncRequest());

        assertTrue(multi.getResponse("client.checkAward", true).getDataJson().getBoolean("hasAward"));
        assertNull(multi.getResponse("client.checkAward", false));
        SdkResponse strategy = multi.getResponse("collect.getRealNameStrategy", false);
        assertEquals(10, strategy.getCode());
        assertNotNull(multi.getResponse("collect.getRealNameStrategy", false));

        multi.clean();
        assertNull(multi.getResponse("collect.getRealNameStrategy", false));
    }
}
