package cn.uc.gamesdk.lib.collection;

/**
 * A pool of at most maxSize free objects kept as a linked stack through their own next links.
 * obtain() reuses a free object or creates one; recycle() keeps it while there is room.
 */
public class LinkedPool<T extends LinkedPoolable> {
    public interface Creator<T> {
        T create();
    }

    private final int maxSize;
    private final Creator<T> creator;
    private T head;
    private int size;

    public LinkedPool(int maxSize, Creator<T> creator) {
        this.maxSize = maxSize;
        this.creator = creator;
    }

    @SuppressWarnings("unchecked")
    public synchronized T obtain() {
        if (head == null) {
            return creator.create();
        }
        T item = head;
        head = (T) item.getNext();
        item.setNext(null);
        size--;
        return item;
    }

    public synchronized void recycle(T item) {
        if (size < maxSize) {
            item.setNext(head);
            head = item;
            size++;
        }
    }
}
