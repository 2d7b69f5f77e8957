package com.galvafen.gamedata.utils.task;

/**
 * One piece of work of a TaskGroup.
 */
public interface Task {
    void executor();
}
