/*
 * Checks the observer contract of Model and its two asynchronous variants. A plain Model calls
 * load on refresh and tells every registered observer the result. An observer that registers once
 * data exists receives it at once, and update pushes a new value to all observers. The file and
 * network variants run load on pool threads and notify from there, so a latch waits for both.
 */
package cn.uc.gamesdk.lib.model;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.lib.pattern.Observable;
import cn.uc.gamesdk.lib.pattern.SimpleObserver;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * A copy-on-write list, because the async models' observers add to it from pool threads.
     */
    final List<String> seen = new CopyOnWriteArrayList<String>();
    /**
     * Counts down once for each value loaded by a pool, so reaching zero means both async models
     * have reported.
     */
    final CountDownLatch loads = new CountDownLatch(2);

    SimpleObserver<String> observer(final String name) {
        return new SimpleObserver<String>() {
            @Override
            public void onUpdate(Observable<String> o, String data) {
                seen.add(name + "=" + data);
                // Only data from the async models contains "pool". The null check keeps a null
                // update from throwing.
                if (data != null && data.contains("pool")) {
                    loads.countDown();
                }
            }
        };
    }

    @Test
    public void modelsLoadOnRefreshAndTellObservers() throws Exception {
        Model<String> model = new Model<String>() {
            @Override
            protected String load() {
                return "loaded";
            }
        };
        // Before a first load, a new observer hears nothing; after it, it gets the data at once.
        model.register(observer("early"));
        assertTrue(seen.isEmpty());
        model.refresh();
        model.register(observer("late"));
        model.update("updated");
        // The order shows that register replays the current data and that update then reaches the
        // observers in the order they registered.
        assertEquals(List.of("early=loaded", "late=loaded", "early=updated", "late=updated"), seen);

        seen.clear();
        AsyncFileModel<String> file = new AsyncFileModel<String>() {
            @Override
            protected String load() {
                return "file pool " + Thread.currentThread().getName();
            }
        };
        AsyncNetworkModel<String> net = new AsyncNetworkModel<String>() {
            @Override
            protected String load() {
                return "network pool " + Thread.currentThread().getName();
            }
        };
        file.register(observer("file"));
        net.register(observer("net"));
        file.refresh();
        net.refresh();
        assertTrue(loads.await(5, TimeUnit.SECONDS));
        assertEquals(2, seen.size());
        // No message contains the test thread's name, so neither async load ran on the calling
        // thread.
        assertFalse(seen.toString().contains(Thread.currentThread().getName()));
    }
}
