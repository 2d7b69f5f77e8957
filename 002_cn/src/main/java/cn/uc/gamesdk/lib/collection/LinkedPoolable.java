package cn.uc.gamesdk.lib.collection;

/**
 * An object that links itself into a LinkedPool.
 */
public interface LinkedPoolable {
    Object getNext();

    void setNext(Object next);
}
