/*
 * Base class for a workflow step. It reads its input from an optional Dependency, runs the
 * subclass's run(Input), and routes the returned code through the WorkFlow. SUCC runs the success
 * work, which by default is the next step in the flow. FAILED runs the failure jump, or the next
 * step if there is none, and PENDING parks the flow until onPendingWorkFinished supplies the final
 * result.
 */
package cn.uc.gamesdk.lib.workflow;

import cn.uc.gamesdk.utils.base.Check;

public abstract class AbstractWork<Input> implements Work {
    private String workName;
    /**
     * The default success route is a RunNextWork that asks the flow for the step after this one;
     * Builder.when may replace it with a branch.
     */
    private Work successWork = new WorkFlow.RunNextWork(this);
    private Work failedWork;
    private Dependency<Input> dependency;
    /**
     * Holds the flow while this step is PENDING, and is cleared once the asynchronous result
     * arrives.
     */
    private WorkFlow pendingFlow;

    public AbstractWork(String name) {
        workName = name;
    }

    private Input getInput() {
        return null != dependency ? dependency.getOutput() : null;
    }

    public String name() {
        return workName;
    }

    void setFailedWork(Work work) {
        failedWork = work;
    }

    Work getFailedWork() {
        return failedWork;
    }

    void setSuccessWork(Work work) {
        successWork = work;
    }

    Work getSuccessWork() {
        return successWork;
    }

    void setDependency(Dependency<Input> dependency) {
        this.dependency = dependency;
    }

    public final void run(WorkFlow wf) {
        Input input = getInput();
        int ret = FAILED;
        try {
            ret = run(input);
        } catch (Throwable t) {
            t.printStackTrace();
            // If run throws, ret is still FAILED, and the finally block routes that failure before
            // the return takes effect.
            return;
        } finally {
            handleResult(wf, ret);
        }
    }

    private void handleResult(WorkFlow wf, int ret) {
        switch (ret) {
            case SUCC:
                successWork.run(wf);
                break;
            case FAILED:
                // A step with no failure jump falls through to the next step, so a failure alone
                // does not stop the flow.
                if (null != failedWork)
                    wf.runWork(failedWork);
                else
                    wf.runNext(this);
                break;
            case PENDING:
                pendingFlow = wf;
                break;
            default:
                Check.d(false);
                break;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + workName;
    }

    protected abstract int run(Input input);

    /**
     * 异步操作完成后调用，按结果继续执行工作流
     *
     * @param ret 异步操作结果
     */
    protected void onPendingWorkFinished(int ret) {
        switch (ret) {
            case SUCC:
            case FAILED:
                // The field is cleared before routing, so a later PENDING result from this same
                // work can store a fresh flow.
                WorkFlow wf = pendingFlow;
                pendingFlow = null;
                handleResult(wf, ret);
                break;
            case PENDING:
            default:
                Check.d(false);
                break;
        }
    }
}
