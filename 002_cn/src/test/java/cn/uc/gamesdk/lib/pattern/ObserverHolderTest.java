/*
 * Checks how observers registered on an Observable singleton are called: plain ones on the
 * notifying thread, UI ones on the main looper. Temporary observers are removed after their first
 * update. Calls are recorded in order in one shared list.
 */
package cn.uc.gamesdk.lib.pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.lib.base.model.FloatMenuState;
import cn.uc.gamesdk.lib.base.model.SDKWebViewState;

@RunWith(RobolectricTestRunner.class)
public class ObserverHolderTest {
    /**
     * Entries hold the observer kind, the data and, for UI kinds, whether the call ran on the main
     * looper.
     */
    final List<String> calls = new ArrayList<String>();

    @Test
    public void simpleUiAndTemporaryObserversAreCalledAsTheyAsk() throws Exception {
        SDKWebViewState state = SDKWebViewState.instance();
        state.register(new SimpleObserver<Integer>() {
            public void onUpdate(Observable<Integer> o, Integer data) {
                calls.add("simple " + data);
            }
        });
        state.register(new TempSimpleObserver<Integer>() {
            public void onUpdate(Observable<Integer> o, Integer data) {
                calls.add("temp " + data);
            }
        });
        state.register(new TempUIObserver<Integer>() {
            public void onUpdate(Observable<Integer> o, Integer data) {
                calls.add("temp-ui " + data + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        state.register(new UIObserver<Integer>() {
            public void onUpdate(Observable<Integer> o, Integer data) {
                calls.add("ui " + data + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });

        // Notified from a worker thread: UI observers are posted to the main thread.
        Thread worker = new Thread(() -> state.notifyListeners(1));
        worker.start();
        worker.join();
        // After join, only the two non-UI observers have run, in the order they were registered;
        // the UI ones are still queued.
        assertEquals(List.of("simple 1", "temp 1"), calls);
        // Idling the main looper runs the queued UI observers, in registration order, both on the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("simple 1", "temp 1", "temp-ui 1 true", "ui 1 true"), calls);

        // Temporary observers were dropped after their one update.
        calls.clear();
        // Notified from the test's main thread, the UI observer runs before any idle, so the list
        // is already complete.
        state.notifyListeners(2);
        assertEquals(List.of("simple 2", "ui 2 true"), calls);
        // The state objects are singletons, so observers are removed to keep them from reaching
        // later tests.
        state.unregisterAll();

        calls.clear();
        FloatMenuState.instance().register(new SimpleObserver<FloatMenuState.EventData>() {
            public void onUpdate(Observable<FloatMenuState.EventData> o, FloatMenuState.EventData d) {
                // The Observable passed in is the FloatMenuState singleton itself, and the event
                // data fields arrive unchanged.
                calls.add(d.mEvent + ":" + d.mExtra + ":" + (o == FloatMenuState.instance()));
            }
        });
        FloatMenuState.instance().notifyListeners(new FloatMenuState.EventData(3, "shown"));
        assertEquals(List.of("3:shown:true"), calls);
        FloatMenuState.instance().unregisterAll();
    }
}
