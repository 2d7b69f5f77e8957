package cn.uc.gamesdk.lib.vm.data;

import cn.uc.gamesdk.lib.task.NetworkTaskPool;
import cn.uc.gamesdk.utils.Looper.UIHandler;

/**
 * Loads a property's value off the calling thread: load() runs on a pool with the param given,
 * and the result is handed back on the UI thread.
 *
 * @param <T> the value loaded
 * @param <P> the param a load takes
 */
public abstract class AsyncPropertySource<T, P extends AsyncPropertySource.LoadingParam> {
    private volatile P param;

    public interface LoadingParam {
        Object data();
    }

    public interface Result<T> {
        void onLoaded(T value);
    }

    protected P getParam() {
        return param;
    }

    protected abstract T load();

    /** Runs the load; the default is the network task pool. */
    protected void execute(Runnable task) {
        NetworkTaskPool.execute(task);
    }

    @SuppressWarnings("unchecked")
    public void start(LoadingParam param, final Result<T> result) {
        final P loadParam = (P) param;
        this.param = loadParam;
        execute(new Runnable() {
            @Override
            public void run() {
                final T value;
                synchronized (AsyncPropertySource.this) {
                    AsyncPropertySource.this.param = loadParam;
                    value = load();
                }
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onLoaded(value);
                    }
                });
            }
        });
    }
}
