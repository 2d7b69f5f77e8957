package cn.uc.gamesdk.lib.pattern;

/**
 * An observer that must be called on the UI thread.
 */
public interface IFromUI {
    boolean fromUI();
}
