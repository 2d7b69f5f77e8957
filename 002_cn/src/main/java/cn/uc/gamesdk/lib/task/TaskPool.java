/*
 * Passes tasks to one of two pools by kind: network tasks to NetworkTaskPool and file tasks to
 * FileTaskPool.
 */
package cn.uc.gamesdk.lib.task;

/**
 * 任务池入口: 网络任务交给NetworkTaskPool, 文件任务交给FileTaskPool.
 */
public class TaskPool {

    /** 任务优先级. */
    public enum Priority {
        HIGH,
        NORMAL,
        LOW,
    }

    /**
     * No priority is applied here.
     */
    public static void postNetworkTaskNormal(Runnable task) {
        NetworkTaskPool.execute(task);
    }

    public static void postFileTask(Runnable task) {
        FileTaskPool.execute(task);
    }
}
