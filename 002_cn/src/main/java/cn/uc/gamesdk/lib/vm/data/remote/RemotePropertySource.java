package cn.uc.gamesdk.lib.vm.data.remote;

import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.data.AsyncPropertySource;

/**
 * A property source that loads from the SDK server on the network task pool; mTask holds the
 * request being sent.
 */
public abstract class RemotePropertySource<R, P extends AsyncPropertySource.LoadingParam>
        extends AsyncPropertySource<R, P> {
    protected volatile SDKHttpRequest mTask;

    public RemotePropertySource() {
    }

    /** The network task pool serves every priority alike. */
    public RemotePropertySource(TaskPool.Priority priority) {
    }

    @Override
    protected void execute(Runnable task) {
        TaskPool.postNetworkTaskNormal(task);
    }
}
