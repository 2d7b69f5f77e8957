/*
 * Model whose refresh returns at once, handing the inherited load-and-notify work to the network
 * task pool so load runs off the caller's thread.
 */
package cn.uc.gamesdk.lib.model;

import cn.uc.gamesdk.lib.task.NetworkTaskPool;

public abstract class AsyncNetworkModel<T> extends Model<T> {
    /**
     * 单线程内要保证：立即返回
     */
    @Override
    public void refresh() {
        NetworkTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                AsyncNetworkModel.super.refresh();
            }
        });
    }
}
