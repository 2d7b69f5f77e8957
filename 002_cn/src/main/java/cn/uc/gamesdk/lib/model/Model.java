/*
 * Observable that owns a cached value: refresh calls the subclass's load, stores the result and
 * notifies observers, and an observer registered after the first refresh immediately receives the
 * cached value.
 */
package cn.uc.gamesdk.lib.model;

import cn.uc.gamesdk.lib.pattern.Observable;
import cn.uc.gamesdk.lib.pattern.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Model<T> extends Observable<T> {
    private T data;
    /**
     * 为true，代表已加载过数据，后注册的观察者直接收到已有数据
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * 为true，代表正在加载，此时来的刷新不再加载
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    public void update(T newData) {
        this.data = newData;
        notifyListeners(data);
    }

    @Override
    public void register(Observer<T> observer) {
        if (observer != null) {
            super.register(observer);

            if (refreshing.get()) {
                notifyListener(observer, data);
            }
        }
    }

    public void refresh() {
        //同线程内不会出现这个问题，比较针对多线程A、B
        //A、B同时运行到这里，先到者为PASS
        if (loading.compareAndSet(false, true)) {
            //此时只有一个线程在跑
            T ret = load();
            this.data = ret;
            //标记已加载过数据
            refreshing.compareAndSet(false, true);
            //通知观察者
            update(ret);
            //通知完毕，允许再次刷新
            loading.compareAndSet(true, false);
        }
    }

    /**
     * 保证：同一时刻只被执行一次
     */
    protected abstract T load();
}
