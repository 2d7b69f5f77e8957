package cn.uc.gamesdk.lib.workflow;

public interface Work {
    /**
     * Result codes of AbstractWork.run(Input). PENDING defers continuation to
     * onPendingWorkFinished.
     */
    int SUCC = 0;
    int FAILED = 1;
    int PENDING = 2;


    /**
     * The name of this work
     *
     * @return name
     */
    String name();

    /**
     * Run this work.
     *
     * @param wf The WorkFlow invokes this work
     */
    void run(WorkFlow wf);
}
