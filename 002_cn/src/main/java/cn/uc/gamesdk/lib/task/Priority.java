/*
 * Seven priority levels: three UI, one default, three background.
 */
package cn.uc.gamesdk.lib.task;

@Deprecated
public enum Priority {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,

    DEFAULT,

    BG_TOP,
    BG_NORMAL,
    BG_LOW,
}
