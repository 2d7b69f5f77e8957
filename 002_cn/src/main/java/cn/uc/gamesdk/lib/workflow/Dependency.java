package cn.uc.gamesdk.lib.workflow;

/**
 * Gives the output a later work takes as its input; a work tested with WorkFlow.Builder.when
 * must be one.
 */
public interface Dependency<O> {
    O getOutput();
}
