package cn.uc.gamesdk.lib.data.merge;

import java.util.Collection;

/**
 * One collection that CollectionMerge reads and then refills with the merged rows.
 */
public interface IDataSource<T> {
    Collection<T> read();

    void removeAll();

    void update(Collection<T> rows);
}
