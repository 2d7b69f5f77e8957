/*
 * Tests Property bindings to views and BaseViewModel loading. A Property passes each new value
 * through a PropertyWatcher into bound views, optionally through a converter, and unbind returns
 * the removed watcher. Echo is an AsyncPropertySource whose load builds text from its param and
 * the thread name. VM ties its text property to onText with annotations, so a load ends up in
 * seen.
 */
package cn.uc.gamesdk.lib.vm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.data.AsyncPropertySource;

@RunWith(RobolectricTestRunner.class)
public class PropertyTest {
    final List<String> seen = new ArrayList<String>();

    /**
     * The watcher casts every bound view to TextView, so only text views may be bound with it.
     */
    final PropertyWatcher<String> showText = new PropertyWatcher<String>() {
        @Override
        public void onChanged(View view, String value) {
            ((TextView) view).setText(value);
        }
    };

    static class Echo extends AsyncPropertySource<String, Echo.Param> {
        static class Param implements LoadingParam {
            public Object data() {
                return "loaded";
            }
        }

        @Override
        protected String load() {
            // The thread name is appended so the test can tell whether load ran off the test
            // thread.
            return (String) getParam().data() + " on " + Thread.currentThread().getName();
        }
    }

    class VM extends BaseViewModel {
        @VMProp(name = "text")
        Property<String> text = new Property<String>(new Echo());

        /**
         * The VMBindTo name matches the VMProp name "text", which links this method to that
         * property's changes.
         */
        @VMBindTo("text")
        void onText(Property<String> prop) {
            seen.add(prop.get());
        }
    }

    @Test
    public void boundViewsFollowTheirPropertyAndViewModelsLoadIt() throws Exception {
        TextView a = new TextView(RuntimeEnvironment.getApplication());
        TextView b = new TextView(RuntimeEnvironment.getApplication());
        Property<String> message = new Property<String>("");
        message.bind(a, showText, null);
        // The third argument converts each value before the watcher sees it, so "hi" reaches b as
        // "HI".
        message.bind(b, showText, data -> data.toUpperCase());
        message.set("hi");
        assertEquals("hi", a.getText().toString());
        assertEquals("HI", b.getText().toString());

        // unbind hands back the watcher that was bound to a, and a no longer follows later sets.
        assertSame(showText, message.unbind(a));
        message.set("again");
        assertEquals("hi", a.getText().toString());
        assertEquals("AGAIN", b.getText().toString());

        // A chain sets every value before any watcher hears; auto reset returns to the first value.
        Property<Integer> count = new Property<Integer>(0);
        count.setAutoReset(true);
        // done applies the chained sets; b shows "X" through its uppercase converter.
        Property.set(message, "x").set(count, 5).done();
        assertEquals("X", b.getText().toString());
        // With auto reset on, count is back at its initial 0 after the chain completes.
        assertEquals(Integer.valueOf(0), count.get());

        VM vm = new VM();
        vm.load(vm.text, new Echo.Param());
        // Polls up to 50 times at 20 ms, about one second, idling the main looper each time so the
        // loaded value can be delivered.
        for (int i = 0; i < 50 && seen.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, seen.size());
        assertTrue(seen.get(0).startsWith("loaded on "));
        // The value differs from one built on the test thread, so load ran elsewhere.
        assertNotEquals("loaded on " + Thread.currentThread().getName(), seen.get(0));
    }
}
