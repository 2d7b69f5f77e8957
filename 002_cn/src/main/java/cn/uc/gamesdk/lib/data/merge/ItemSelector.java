package cn.uc.gamesdk.lib.data.merge;

import java.util.Comparator;

/**
 * The rules of a merge: the key that matches rows across sources, the order that picks the row
 * kept (compare(a, b) >= 0 keeps b), and the note that a row replaced another (or none).
 */
public interface ItemSelector<T> extends Comparator<T> {
    Object getKey(T row);

    /**
     * @param loser  the row replaced, or null when the other source was empty
     * @param winner the row kept
     * @return true to drop the winner as well
     */
    boolean onReplaced(T loser, T winner);
}
