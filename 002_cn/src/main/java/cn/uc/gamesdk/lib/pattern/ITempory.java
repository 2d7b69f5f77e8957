package cn.uc.gamesdk.lib.pattern;

/**
 * An observer that is dropped after its first call.
 */
public interface ITempory {
    boolean isTemporary();
}
