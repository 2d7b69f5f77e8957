package cn.uc.gamesdk.lib.ng;

/** State of the 9game app download. */
public enum NgDownState {
    IDLE, DOWNLOADING, PAUSED, STOPED, SUCC, FAILED
}
