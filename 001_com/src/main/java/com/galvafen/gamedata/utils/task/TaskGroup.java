package com.galvafen.gamedata.utils.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks that run side by side, and the listener told when all have ended.
 */
public class TaskGroup {
    final List<Task> tasks = new ArrayList<Task>();
    TaskListener listener;

    public static TaskGroup creatTaskGroup() {
        return new TaskGroup();
    }

    public void addTakToGroup(Task task) {
        tasks.add(task);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
