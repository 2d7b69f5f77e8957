package com.galvafen.gamedata.utils.task;

/**
 * Told once, when every task of its group has ended.
 */
public interface TaskListener {
    void Onfinish();
}
