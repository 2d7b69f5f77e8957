/*
 * Checks that FileTaskPool and NetworkTaskPool run submitted CancelableTasks, skip one cancelled
 * before it starts, and drop submissions between shutdown and init. Tasks from task() block on a
 * shared latch for up to five seconds before recording their name. This lets the test decide when
 * queued work may go on.
 */
package cn.uc.gamesdk.lib.task;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskPoolsTest {
    /**
     * A copy-on-write list, because pool threads append names while the test thread reads them.
     */
    final List<String> ran = new CopyOnWriteArrayList<String>();

    CancelableTask task(final String name, final CountDownLatch gate) {
        return new CancelableTask() {
            @Override
            public void Run() {
                try {
                    // The timeout bounds how long a task can block if the gate is never opened; an
                    // interrupt returns without recording the name.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                ran.add(name);
            }
        };
    }

    @Test
    public void poolsRunSubmittedTasksAndSkipCancelledOnes() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        // The file pool runs one task at a time: the second waits behind the first and is cancelled.
        CancelableTask first = FileTaskPool.submit(task("first", gate));
        CancelableTask second = FileTaskPool.submit(task("second", gate));
        CancelableTask third = FileTaskPool.submit(task("third", gate));
        second.cancel();
        assertTrue(second.isCancelled());
        // Opening the gate lets first finish and third start, while the cancelled second is
        // skipped.
        gate.countDown();
        CountDownLatch net = new CountDownLatch(1);
        NetworkTaskPool.execute(() -> { ran.add("net"); net.countDown(); });
        assertTrue(net.await(5, TimeUnit.SECONDS));
        CountDownLatch file = new CountDownLatch(1);
        // This task queues behind first and third on the one file thread, so once its latch fires
        // both have finished.
        FileTaskPool.execute(file::countDown);
        assertTrue(file.await(5, TimeUnit.SECONDS));
        assertTrue(first.isDone() && third.isDone() && !first.isCancelled());
        // Three names, net, first and third, prove second never ran.
        assertEquals(3, ran.size());
        assertTrue(ran.contains("net") && ran.indexOf("first") < ran.indexOf("third"));

        // After shutdown tasks are dropped until the pool is started again.
        NetworkTaskPool.shutdown();
        CancelableTask dropped = NetworkTaskPool.submit(task("dropped", gate));
        // While the pool is shut down, a submission comes back with isPost false.
        assertFalse(dropped.isPost());
        NetworkTaskPool.init();
        assertTrue(NetworkTaskPool.submit(task("again", gate)).isPost());
    }
}
