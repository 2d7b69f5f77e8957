/*
 * Model whose refresh returns at once, handing the inherited load-and-notify work to the file task
 * pool so load runs off the caller's thread.
 */
package cn.uc.gamesdk.lib.model;

import cn.uc.gamesdk.lib.task.FileTaskPool;

public abstract class AsyncFileModel<T> extends Model<T> {
    /**
     * 单线程内要保证：立即返回
     */
    @Override
    public void refresh() {
        FileTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                AsyncFileModel.super.refresh();
            }
        });
    }
}
