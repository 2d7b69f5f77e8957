/*
 * Fetches A/B test configs and red-dot data from the test server that SdkServerTest runs, then
 * stops the server to see what each keeps. ABTest hands fetched configs to its listener by key and
 * maps one onto a class through its @Expose fields. RedDotRequest keeps its last answer for get().
 */
package cn.uc.gamesdk.lib.config;

import static org.junit.Assert.*;

import cn.uc.gamesdk.lib.gson.JsonArray;
import cn.uc.gamesdk.lib.gson.JsonObject;
import cn.uc.gamesdk.lib.gson.annotations.Expose;
import cn.uc.gamesdk.lib.network.SdkServerTest;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FeatureFetchTest extends SdkServerTest {
    public static class Group {
        @Expose
        String group;
    }

    @Test
    public void abConfigAndRedDotsComeFromTheServer() throws Exception {
        // Listener calls may come on another thread, so they pass through a blocking queue with
        // room for two.
        final BlockingQueue<Map<String, JsonObject>> fetched = new ArrayBlockingQueue<Map<String, JsonObject>>(2);
        ABTest.Listener listener = new ABTest.Listener() {
            @Override
            public void onSuccess(Map<String, JsonObject> configs) {
                fetched.add(configs);
            }
        };
        ABTest.instance().fetch(listener, "pay", "login");
        // One callback carries both keys, each with its config.
        assertEquals(2, fetched.poll(10, TimeUnit.SECONDS).size());
        String group = ABTest.instance().get("pay", Group.class).group;
        assertTrue(group.equals("A") || group.equals("B"));
        // an unknown key gives a default config
        assertNull(ABTest.instance().get("none", Group.class).group);

        Map<String, JsonArray> dots = redDots();
        // The answer's "fetched" array must name pay.
        assertTrue(dots.get("fetched").toString().contains("\"pay\""));

        // with the server gone, A/B configs stay and red dots become empty
        server.stop();
        ABTest.instance().fetch(listener, "other");
        assertTrue(redDots().isEmpty());
        // A failed fetch never calls onSuccess, so the queue stays empty.
        assertNull(fetched.poll(1, TimeUnit.SECONDS));
        assertEquals(group, ABTest.instance().get("pay", Group.class).group);
    }

    private static Map<String, JsonArray> redDots() throws InterruptedException {
        // get() is cleared first so the loop can tell a new answer from an old one; it polls every
        // 10 ms for up to 10 seconds.
        RedDotRequest.instance().set(null);
        RedDotRequest.instance().fetch();
        for (int i = 0; i < 1000 && RedDotRequest.instance().get() == null; i++) {
            Thread.sleep(10);
        }
        return RedDotRequest.instance().get();
    }
}
