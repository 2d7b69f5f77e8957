package cn.uc.gamesdk.lib.workflow;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class WorkFlowTest {
    final List<String> ran = new ArrayList<String>();

    /** A work that answers the results given, one per run, and outputs how often it ran. */
    class Step extends AbstractWork<Integer> implements Dependency<Integer> {
        final int[] results;
        int runs;
        Integer input;

        Step(String name, int... results) {
            super(name);
            this.results = results;
        }

        @Override
        protected int run(Integer input) {
            this.input = input;
            ran.add(name());
            return results[Math.min(runs++, results.length - 1)];
        }

        @Override
        public Integer getOutput() {
            return runs;
        }
    }

    @Subscribe(eventID = -523520, thread = Subscribe.ThreadMode.ANY)
    void onEnd(Object flowName) {
        ran.add("end of " + flowName);
    }

    @Test
    public void worksRunInOrderWithDependenciesAndFailurePolicies() {
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        GlobalEventPipeline pipeline = new GlobalEventPipeline();
        pipeline.scanGlobalSubscriber(this);

        // b fails twice and is repeated; c stops the flow, which still notifies its end.
        Step a = new Step("a", Work.SUCC);
        Step b = new Step("b", Work.FAILED, Work.FAILED, Work.SUCC);
        Step c = new Step("c", Work.FAILED);
        Step d = new Step("d", Work.SUCC);
        new WorkFlow.Builder("flow").add(a).add(b).depends(a).whenFailed(WorkFlow.repeatTimes(2))
                .add(c).whenFailed(WorkFlow.STOP).add(d).add(WorkFlow.NOTIFY_END).build().run();
        assertEquals(List.of("a", "b", "b", "b", "c", "end of flow"), ran);
        assertEquals(Integer.valueOf(1), b.input);

        // jumpTo on failure; a pending work continues when it reports its result.
        ran.clear();
        Step e = new Step("e", Work.FAILED);
        Step f = new Step("f", Work.PENDING);
        Step g = new Step("g", Work.SUCC);
        new WorkFlow.Builder("jump").add(e).whenFailed(WorkFlow.jumpTo(g)).add(f).add(g).build().run();
        assertEquals(List.of("e", "g"), ran);
        ran.clear();
        new WorkFlow.Builder("pending").add(f).add(g).build().run();
        assertEquals(List.of("f"), ran);
        f.onPendingWorkFinished(Work.SUCC);
        assertEquals(List.of("f", "g"), ran);
        // A pending work that fails is repeated; the rerun is pending again and its result continues the flow.
        ran.clear();
        Step k = new Step("k", Work.PENDING);
        new WorkFlow.Builder("retry").add(k).whenFailed(WorkFlow.repeatTimes(1)).add(g).build().run();
        k.onPendingWorkFinished(Work.FAILED);
        k.onPendingWorkFinished(Work.SUCC);
        assertEquals(List.of("k", "k", "g"), ran);

        // A branch on the output of a work.
        ran.clear();
        Step h = new Step("h", Work.SUCC);
        Step i = new Step("i", Work.SUCC);
        Step j = new Step("j", Work.SUCC);
        new WorkFlow.Builder("branch").add(h).when(WorkFlow.output().whenEquals(1).then(WorkFlow.jumpTo(j)))
                .add(i).add(j).build().run();
        assertEquals(List.of("h", "j"), ran);
        pipeline.destroy();
    }
}
