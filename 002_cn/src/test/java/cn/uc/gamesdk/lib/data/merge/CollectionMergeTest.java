/*
 * Checks that CollectionMerge reconciles several data sources so that all of them end with the
 * same rows, one per key. Source is an in-memory list: read returns a copy and update appends.
 * Newest keys each row by the text before the first colon and ranks it by the number after. The
 * test traces a two-source merge, the same merge capped at two rows, and a three-source merge in
 * which onReplaced returning true drops a key from every source.
 */
package cn.uc.gamesdk.lib.data.merge;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class CollectionMergeTest {

    /** A list of "key:version" rows. */
    static class Source implements IDataSource<String> {
        final List<String> rows = new ArrayList<String>();

        Source(String... rows) {
            this.rows.addAll(List.of(rows));
        }

        public Collection<String> read() {
            // A copy, so clearing rows later does not change a collection already handed out.
            return new ArrayList<String>(rows);
        }

        public void removeAll() {
            rows.clear();
        }

        public void update(Collection<String> merged) {
            // Appends instead of replacing, so the later count of four rows shows the source was
            // emptied before the update.
            rows.addAll(merged);
        }

        Map<String, String> sorted() {
            Map<String, String> map = new TreeMap<String, String>();
            for (String row : rows) {
                // A later row with the same key overwrites an earlier one, and the TreeMap orders
                // keys so two sources compare whatever their row order.
                map.put(row.split(":")[0], row);
            }
            return map;
        }
    }

    /** Rows of the same key: the higher version is kept. */
    static class Newest implements ItemSelector<String> {
        final List<String> replaced = new ArrayList<String>();

        public Object getKey(String row) {
            return row.split(":")[0];
        }

        public int compare(String a, String b) {
            // Returns 1 when a's version is not higher and -1 otherwise, never 0; comparing a:3
            // with a:1 gives -1, so the higher version sorts first.
            return Integer.parseInt(a.split(":")[1]) <= Integer.parseInt(b.split(":")[1]) ? 1 : -1;
        }

        public boolean onReplaced(String loser, String winner) {
            replaced.add(loser + ">" + winner);
            // false keeps the winner in the merge.
            return false;
        }
    }

    @Test
    public void bothSourcesEndWithTheWinnersOfEveryKey() {
        Source local = new Source("a:1", "b:5", "c:2");
        Source remote = new Source("a:3", "b:4", "d:1");
        Newest selector = new Newest();
        CollectionMerge<String> merge = new CollectionMerge<String>(local, remote);
        merge.setItemSelector(selector);
        merge.run();
        Map<String, String> expected = Map.of("a", "a:3", "b", "b:5", "c", "c:2", "d", "d:1");
        assertEquals(new TreeMap<String, String>(expected), local.sorted());
        assertEquals(local.sorted(), remote.sorted());
        // a, b, c and d each keep one row, so four in total.
        assertEquals(4, local.rows.size());
        // Each pair is logged loser>winner; local's b:5 beats remote's b:4.
        assertTrue(selector.replaced.containsAll(List.of("a:1>a:3", "b:4>b:5")));

        // Over the limit, rows are kept in the selector's order.
        merge.setLimitation(2, null);
        // Only two of the four rows survive, and every source holds the same two.
        merge.run();
        assertEquals(2, local.rows.size());
        assertEquals(local.sorted(), remote.sorted());

        // A winner the selector drops (onReplaced returns true) is left out of every source.
        Source third = new Source("s:1");
        // q:9:removed splits to version 9 and beats q:2, and onReplaced returning true removes it;
        // q:2 is not kept either, so q disappears.
        remote = new Source("q:9:removed", "r:1");
        local = new Source("q:2", "r:2");
        merge = new CollectionMerge<String>(local, remote, third);
        merge.setItemSelector(new Newest() {
            public boolean onReplaced(String loser, String winner) {
                return winner.endsWith(":removed");
            }
        });
        merge.run();
        // r:2 from local beats r:1, and s:1 from the third source reaches the others.
        assertEquals(new TreeMap<String, String>(Map.of("r", "r:2", "s", "s:1")), third.sorted());
        assertEquals(third.rows, local.rows);
        assertEquals(third.rows, remote.rows);
    }
}
