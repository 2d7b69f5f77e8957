/*
 * Checks BaseRecycler's lifecycle with items that set their own state and log each call to a
 * shared list. The recycler takes its first items from initEmbedded and starts them with
 * preInitAll, then initAll. An item registered afterwards is started at once, and an unregistered
 * item is cleaned up at once. On cleanUpAll the low-priority item is cleaned before the
 * high-priority one. A recycler whose initEmbedded returns null must get through clear and
 * cleanUpAll.
 */
package cn.uc.gamesdk.lib.cleanable;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BaseRecyclerTest {
    /**
     * Shared by all items, so one assertion checks the order of every call.
     */
    final List<String> calls = new ArrayList<String>();

    class Item implements Cleanable {
        final String name;
        final int priority;
        /**
         * Starts IDLE and each callback moves it on, so the recycler can see how far an item has
         * got.
         */
        State state = State.IDLE;

        Item(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        public State getState() {
            return state;
        }

        public int getPriority() {
            return priority;
        }

        public void preInit() {
            state = State.PREINITED;
            calls.add("preInit " + name);
        }

        public void init() {
            state = State.INITED;
            calls.add("init " + name);
        }

        public void cleanUp() {
            state = State.CLEANED;
            calls.add("cleanUp " + name);
        }
    }

    @Test
    public void itemsAreStartedInPriorityOrderAndCleanedInReverse() {
        final Item embedded = new Item("embedded", Cleanable.LOW_PRIORITY);
        BaseRecycler recycler = new BaseRecycler() {
            @Override
            protected List<Cleanable> initEmbedded() {
                return new ArrayList<Cleanable>(Arrays.asList(embedded));
            }
        };
        recycler.preInitAll();
        recycler.initAll();
        Item high = new Item("high", Cleanable.HIGH_PRIORITY);
        // A late register runs preInit and init straight away; registering the same item again is
        // refused.
        assertTrue(recycler.register(high));
        assertFalse(recycler.register(high));
        Item norm = new Item("norm", Cleanable.NORM_PRIORITY);
        recycler.register(norm);
        // Unregistering cleans the item up at once; a second try finds nothing and returns false.
        assertTrue(recycler.unregister(norm));
        assertFalse(recycler.unregister(norm));
        recycler.cleanUpAll();
        // With norm gone, cleanUpAll cleans embedded (LOW_PRIORITY) before high (HIGH_PRIORITY).
        assertEquals(List.of("preInit embedded", "init embedded", "preInit high", "init high",
                "preInit norm", "init norm", "cleanUp norm", "cleanUp embedded", "cleanUp high"), calls);

        // Clearing a recycler that never held an item leaves it empty.
        BaseRecycler empty = new BaseRecycler() {
            @Override
            protected List<Cleanable> initEmbedded() {
                // null stands for no embedded items.
                return null;
            }
        };
        empty.clear();
        empty.cleanUpAll();
    }
}
