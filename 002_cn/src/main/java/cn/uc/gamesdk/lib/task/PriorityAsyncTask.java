/*
 * Wraps each runnable with the current priority in a PriorityRunnable and hands it to the given
 * executor; the priority stays null until setPriority is called.
 */
package cn.uc.gamesdk.lib.task;

import java.util.concurrent.Executor;

/**
 * 按设定的优先级包装任务后交给执行器
 */
@Deprecated
public class PriorityAsyncTask {
    private Priority priority;

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void executeOnExecutor(Executor exec, Runnable runnable) {
        exec.execute(new PriorityRunnable(priority, runnable));
    }

}
