/*
 * Tests that GlobalEventPublisher delivers events to Subscribe-annotated methods of an object
 * scanned into a GlobalEventPipeline, each on the thread its mode names. Subscriber records in a
 * concurrent map whether each method ran on the main looper thread. Its latch counts down for the
 * two background deliveries. The test covers publishing from the main thread, from another thread,
 * and after the pipeline is destroyed.
 */
package cn.uc.gamesdk.lib.vm.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class GlobalEventPipelineTest {

    static class Subscriber {
        final Map<String, Object> seen = new ConcurrentHashMap<String, Object>();
        /**
         * Two counts: one from onNewThread and one from onFile.
         */
        final CountDownLatch background = new CountDownLatch(2);

        /**
         * No thread mode is given, and the test expects this method on the main thread.
         */
        @Subscribe(eventID = 11)
        void onUi(Object data) {
            seen.put("ui", Thread.currentThread() == Looper.getMainLooper().getThread());
        }

        /**
         * A subscriber method may take no parameter and still receive the event.
         */
        @Subscribe(eventID = 11, thread = Subscribe.ThreadMode.NEW_THREAD)
        void onNewThread() {
            seen.put("new", Thread.currentThread() != Looper.getMainLooper().getThread());
            background.countDown();
        }

        @Subscribe(eventID = 12, thread = Subscribe.ThreadMode.FILE)
        void onFile(Object data) {
            seen.put("file", data);
            background.countDown();
        }
    }

    @Test
    public void publishedEventsReachSubscribedMethodsOnTheirDispatchersThreads() throws Exception {
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        Subscriber subscriber = new Subscriber();
        GlobalEventPipeline pipeline = new GlobalEventPipeline();
        pipeline.scanGlobalSubscriber(subscriber);

        GlobalEventPublisher.instance().publish(11, "x");
        GlobalEventPublisher.instance().publish(12, "file-data");
        // Only the background deliveries are awaited; the ui entry is already present without
        // idling the main looper.
        assertTrue(subscriber.background.await(5, TimeUnit.SECONDS));
        assertEquals(true, subscriber.seen.get("ui"));
        assertEquals(true, subscriber.seen.get("new"));
        assertEquals("file-data", subscriber.seen.get("file"));

        // Published off the main thread, the UI subscriber runs once the main looper gets to it.
        subscriber.seen.clear();
        Thread other = new Thread(() -> GlobalEventPublisher.instance().publish(11, null));
        other.start();
        other.join();
        // Published from another thread, the UI delivery waits in the main looper queue until it
        // is idled.
        assertNull(subscriber.seen.get("ui"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, subscriber.seen.get("ui"));

        // A destroyed pipeline hears nothing more.
        pipeline.destroy();
        subscriber.seen.clear();
        GlobalEventPublisher.instance().publish(11, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling, the destroyed pipeline's subscriber records nothing.
        assertNull(subscriber.seen.get("ui"));
    }
}
