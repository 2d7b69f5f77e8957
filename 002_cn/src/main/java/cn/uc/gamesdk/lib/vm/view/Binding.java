/*
 * Keeps the views bound to one property, each with a watcher and an optional preprocessor, and
 * pushes new values to them through notifyItems. Storage switches between a single mItem and a map
 * keyed by view: bind moves to the map on the second view, and unbind moves back when one entry
 * remains, so at most one of the two fields is non-null. bind, unbind, unbindAll and
 * allBindingViews synchronize on this instance; notifyItems takes the same lock only while copying
 * the items.
 */
package cn.uc.gamesdk.lib.vm.view;

import android.view.View;

import cn.uc.gamesdk.lib.vm.PropertyWatcher;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 只有一个绑定时保存在mItem中，多个绑定时改用mBindingMap保存
 */
public class Binding<V extends View, T> {
    protected Map<V, Item> mBindingMap;

    protected Item mItem;

    /**
     * Binding the same view twice replaces its item: with mItem holding view A, binding A again
     * moves the old item into the map, and the put below then overwrites it, leaving one map
     * entry.
     */
    public synchronized void bind(V view, PropertyWatcher<T> watcher, DataPreProcessor<T> processor) {
        Item item = new Item(view, watcher, processor);
        if (mItem == null && mBindingMap == null) {
            mItem = item;
        } else if (mItem != null && mBindingMap == null) {
            // 此时应该分配空间给mBindingMap，并且将mItem的值加入
            final Map<V, Item> bindingMap = new HashMap<V, Item>();
            bindingMap.put(mItem.mView, mItem);
            mItem = null;
            mBindingMap = bindingMap;
        } else if (mItem != null && mBindingMap != null) {
        }

        // Runs for the second and later binds, once the map exists, adding the new item under its
        // view.
        if (mBindingMap != null) {
            mBindingMap.put(view, item);
        }
    }

    /**
     * Returns the removed view's watcher, or null if the view was not bound; the single item is
     * matched by identity, map entries by the view's equals.
     */
    public synchronized PropertyWatcher<T> unbind(V view) {
        PropertyWatcher<T> watcher = null;

        if (mBindingMap != null) {
            Item item = mBindingMap.remove(view);
            if (item != null) {
                watcher = item.mWatcher;
                // When exactly one item remains it moves back to mItem; a map emptied by the
                // removal stays as an empty map, and later binds keep using it.
                if (mBindingMap.size() == 1) {
                    item = (Item) mBindingMap.values().iterator().next();
                    mBindingMap = null;
                    mItem = item;
                }
            }
        } else if (mItem != null) {
            if (mItem.mView == view) {
                watcher = mItem.mWatcher;
                mItem = null;
            }
        }

        return watcher;
    }

    public synchronized void unbindAll() {
        if (mBindingMap != null) {
            mBindingMap.clear();
            mBindingMap = null;
        } else if (mItem != null) {
            mItem = null;
        }
    }

    /**
     * Returns a new list the caller may keep, or the shared immutable empty list when nothing is
     * bound.
     */
    public synchronized List<V> allBindingViews() {
        List<V> result;

        if (mItem == null && CollectionUtil.isEmpty(mBindingMap)) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<V>();

            if (mItem != null) {
                result.add(mItem.mView);
            } else if (!CollectionUtil.isEmpty(mBindingMap)) {
                result.addAll(mBindingMap.keySet());
            }
        }

        return result;
    }

    /**
     * Tells each valid item's watcher the value, passed through the item's processor if it has one.
     */
    protected void notifyItems(T value) {
        List<Item> items = new ArrayList<Item>();
        // Copies the items under the lock and calls watchers after releasing it, so a watcher that
        // binds or unbinds during onChanged neither alters the list being iterated nor blocks
        // other threads.
        synchronized (this) {
            if (mItem != null) {
                items.add(mItem);
            } else if (mBindingMap != null) {
                items.addAll(mBindingMap.values());
            }
        }
        for (Item item : items) {
            if (item.valid()) {
                item.mWatcher.onChanged(item.mView,
                        item.mProcessor != null ? item.mProcessor.process(value) : value);
            }
        }
    }

    @Override
    public String toString() {
        // A single item prints without a trailing newline; map entries each end with one.
        String ret = "";

        if (mItem != null) {
            ret += mItem.toString();
        } else if (mBindingMap != null) {
            for (Item item : mBindingMap.values()) {
                ret += item.toString() + "\n";
            }
        }

        return ret;
    }

    protected class Item {
        protected V mView;
        protected PropertyWatcher<T> mWatcher;
        protected DataPreProcessor<T> mProcessor;

        protected Item(V view, PropertyWatcher<T> watcher, DataPreProcessor<T> processor) {
            mView = view;
            mWatcher = watcher;
            mProcessor = processor;
        }

        /**
         * notifyItems skips items that lack a view or a watcher.
         */
        protected boolean valid() {
            return mView != null && mWatcher != null;
        }

        @Override
        public String toString() {
            return mView.getClass().getName() + ", " + mWatcher.getClass().getName();
        }
    }
}
