/*
 * Runs an ordered list of works built with Builder. Each work hands control onward by calling back
 * into the flow, so a run unfolds as nested calls on one stack until a step returns PENDING or the
 * list ends. runWork logs each work's name into history before running it, and runNext moves to
 * the entry after a given work by its position in the list. JumpWork subclasses are attached
 * through whenFailed or when and learn which work they follow through onChained. They redirect
 * control to the first, previous, a fixed or a repeated work, to a stop, or to a branch chosen
 * from a step's output, while NotifyWork steps publish a global event carrying the flow's name.
 */
package cn.uc.gamesdk.lib.workflow;

import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkFlow {
    public static final JumpWork STOP = new StopWork();
    public static final Work NOTIFY_START = new NotifyWork(-523521);
    public static final Work NOTIFY_END = new NotifyWork(SDKEvent.P_WORK_FLOW_END);
    /**
     * This list comes from the Builder, and its order defines what runNext and getPrevWork return.
     */
    private final List<Work> works;
    private final String workName;
    private final StringBuilder history = new StringBuilder();

    public static JumpToWork jumpTo(Work work) {
        return new JumpToWork(work);
    }

    public static JumpToFirstWork jumpToFirst() {
        return new JumpToFirstWork();
    }

    public static JumpToPrevWork jumpToPrev() {
        return new JumpToPrevWork();
    }

    public static RepeatWork repeatTimes(int times) {
        return new RepeatWork(times);
    }

    public static Detection output() {
        return new Detection();
    }

    private WorkFlow(String name, List<Work> works) {
        workName = name;
        this.works = works;
    }

    private Work getFirstWork() {
        return (Work) CollectionUtil.head(works);
    }

    private Work getPrevWork(Work target) {
        int pos = works.indexOf(target);
        // Returns null when target is the first entry or is not in the list; runWork then rejects
        // it.
        return pos <= 0 ? null : works.get(pos - 1);
    }

    void runWork(Work work) {
        if (null == work) {
            Check.d(false);
            return;
        }

        history.append(work.name()).append("\n");
        work.run(this);
    }

    void runNext(Work current) {
        // The position is found with indexOf, so only listed works can advance; RunNextWork and
        // RepeatWork pass the step they belong to rather than themselves.
        int pos = works.indexOf(current);
        if (0 > pos) {
            Check.d(false);     // should not run here
            return;
        }
        pos++;
        // Past the last work nothing is run, and the chain of calls simply returns.
        if (pos < works.size()) {
            runWork(works.get(pos));
        }
    }

    public String name() {
        return workName;
    }

    public void run() {
        // Clearing history means toString shows only the most recent run.
        history.setLength(0);
        runWork((Work) CollectionUtil.head(works));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getSimpleName()).append("#").append(workName);
        if (history.length() > 0) {
            builder.append("\n").append(history);
        }
        return builder.toString();
    }

    public abstract static class JumpWork implements Work {
        private String workName;

        public JumpWork(String name) {
            workName = name;
        }

        public String name() {
            return workName;
        }

        /**
         * Returning false tells the Builder not to attach this jump; the default accepts any
         * position.
         */
        public boolean onChained(Builder builder, Work current) {
            return true;
        }
    }

    private static class StopWork extends JumpWork {
        public StopWork() {
            super("#Stop manually");
        }

        public void run(WorkFlow wf) {
            Work lastWork = (Work) CollectionUtil.tail(wf.works);
            if (null == lastWork) {
                Check.d(false);
            } else if (NOTIFY_END == lastWork || lastWork instanceof NotifyWork) {
                wf.runWork(lastWork);
            }
        }
    }

    private static class JumpToFirstWork extends JumpWork {
        public JumpToFirstWork() {
            super("#JumpToFirst");
        }

        public void run(WorkFlow wf) {
            wf.runWork(wf.getFirstWork());
        }
    }

    private static class JumpToPrevWork extends JumpWork {
        Work target;

        public JumpToPrevWork() {
            super("#JumpToPrev");
        }

        @Override
        public boolean onChained(Builder builder, Work current) {
            // The work being chained is still pending and not yet in works, so an empty list means
            // it would be first and has no predecessor.
            if (CollectionUtil.isEmpty(builder.works)) {
                Check.d(false, "You cannot call WorkFlow.jumpToPrev method for the first work.");
                return false;
            } else {
                target = current;
                return true;
            }
        }

        public void run(WorkFlow wf) {
            wf.runWork(wf.getPrevWork(target));
        }
    }

    private static class JumpToWork extends JumpWork {
        Work target;

        public JumpToWork(Work target) {
            super("#JumpTo");
            this.target = target;
        }

        public void run(WorkFlow wf) {
            wf.runWork(target);
        }
    }

    /**
     * A branch installed as a step's success work: it tests that step's output against the
     * Detection conditions in order and runs the jump of the first match, or else the fallback.
     */
    private static class SelectWork extends JumpWork {
        List<Detection.Condition> conditions;
        Work defaultWork;
        Work resolvedWork;

        public SelectWork(List<Detection.Condition> conditions) {
            super("select");
            Check.d(!CollectionUtil.isEmpty(conditions));
            this.conditions = conditions;
        }

        public void setDefaultWork(Work defaultWork) {
            // The fallback is stored in resolvedWork, while defaultWork holds the step whose
            // output is tested.
            resolvedWork = defaultWork;
        }

        @Override
        public boolean onChained(Builder builder, Work current) {
            Check.d(null != current && current instanceof Dependency);
            defaultWork = current;
            return true;
        }

        @Override
        public void run(WorkFlow wf) {
            Work work = resolvedWork;
            // onChained checks that the chained step is a Dependency, so its output can be read
            // here.
            Object output = ((Dependency) defaultWork).getOutput();

            for (Detection.Condition cond : conditions) {
                if (cond.test(output)) {
                    work = cond.jumpWork();
                    break;
                }
            }
            Check.d(null != work);
            wf.runWork(work);
        }
    }

    public static class Builder {
        private final List<Work> works = new ArrayList<Work>();
        /**
         * Holds the last added AbstractWork so that depends, whenFailed and when can configure it;
         * it is committed to works when the next work is added or when build is called.
         */
        private AbstractWork pending;
        private String builderName;

        public Builder(String name) {
            Check.d(!StringUtil.isEmpty(name));
            builderName = name;
        }

        private boolean contains(Work work) {
            if (CollectionUtil.isEmpty(works)) {
                return false;
            } else {
                return works.contains(work);
            }
        }

        private boolean checkParam(Object param) {
            if (null == pending) {
                Check.d(false, "Call 'add' method first.");
            } else if (null == param) {
                Check.d(false);
            } else {
                return true;
            }
            return false;
        }

        private void flushPending() {
            if (null != pending) {
                works.add(pending);
                pending = null;
            }
        }

        public Builder add(Work work) {
            if (null == work) {
                Check.d(false);
                return this;
            }
            // Flushing first means a work equal to the pending one is caught as a duplicate below.
            flushPending();
            if (contains(work)) {
                Check.d(false, work + " already exist.");
            } else if ((work instanceof AbstractWork)) {
                pending = (AbstractWork) work;
            } else {
                // Works that are not AbstractWork take no configuration, so they are committed
                // right away.
                works.add(work);
            }
            return this;
        }

        public Builder depends(Dependency dependency) {
            if (checkParam(dependency)) {
                pending.setDependency(dependency);
            }
            return this;
        }

        public Builder whenFailed(JumpWork work) {
            if (checkParam(work)) {
                if (null != pending.getFailedWork()) {
                    Check.d(false, pending + " already set failed work.");
                } else if (work.onChained(this, pending)) {
                    pending.setFailedWork(work);
                }
            }
            return this;
        }

        public Builder when(Detection detection) {
            if (checkParam(detection)) {
                SelectWork work = new SelectWork(detection.conditions);
                Check.d(work.onChained(this, pending), "Must always return true.");
                Work succWork = pending.getSuccessWork();
                // Only a default RunNextWork becomes the fallback; if an earlier when already made
                // the success work a SelectWork, the new branch has no fallback, and a
                // non-matching output leaves nothing to run.
                if (succWork instanceof RunNextWork) {
                    work.setDefaultWork(succWork);
                }
                pending.setSuccessWork(work);
            }
            return this;
        }

        public WorkFlow build() {
            if (StringUtil.isEmpty(builderName)) {
                // A missing name or an empty list throws IllegalAccessError, while other misuse
                // only goes through Check.d.
                throw new IllegalAccessError("You must specify a name to WorkFlow.");
            }
            flushPending();

            if (CollectionUtil.isEmpty(works)) {
                throw new IllegalAccessError("Work list is empty. call method 'add' first.");
            }

            return new WorkFlow(builderName, works);
        }
    }

    /**
     * Meant for whenFailed: onChained records the failing step as target, and each run reruns that
     * step until times reruns have been made.
     */
    public static class RepeatWork extends JumpWork {
        Work target;
        int times;
        Work exhaustedWork;
        int count;

        public RepeatWork(int times) {
            super("Repeat");
            Check.d(times > 0);
            this.times = times;
        }

        /**
         * 当重复执行全部失败时，转而执行指定的 work
         *
         * @param work work
         * @return RepeatWork
         */
        public RepeatWork whenAllFailed(Work work) {
            this.exhaustedWork = work;
            return this;
        }

        @Override
        public String name() {
            // The name includes the current count, so history shows which retry ran.
            return "#" + super.name() + " " + count;
        }

        @Override
        public boolean onChained(Builder builder, Work current) {
            this.target = current;
            return true;
        }

        @Override
        public void run(WorkFlow wf) {
            // With repeatTimes(2), the first two failures rerun the target as count becomes 1 and
            // then 2. The third failure resets count to 0 and runs exhaustedWork, or the step
            // after the target, so the target runs at most three times.
            if (count < times) {
                count++;
                wf.runWork(target);
            } else {
                count = 0;
                if (this.exhaustedWork != null) {
                    wf.runWork(this.exhaustedWork);
                } else {
                    wf.runNext(target);
                }
            }
        }
    }

    public static class NotifyWork implements Work {
        private int eventId;

        public NotifyWork(int eventID) {
            eventId = eventID;
        }

        @Override
        public String name() {
            return "#Notify event:" + eventId;
        }

        @Override
        public void run(WorkFlow wf) {
            GlobalEventPublisher.instance().publish(eventId, wf.name());
            // After publishing, control continues with the next listed work.
            wf.runNext(this);
        }
    }

    public static class RunNextWork implements Work {
        Work from;

        public RunNextWork(Work w) {
            Check.d(null != w);
            from = w;
        }

        @Override
        public String name() {
            return "Run next";
        }

        @Override
        public void run(WorkFlow workFlow) {
            // Control advances from the owning step, because this object is not itself in the
            // list.
            workFlow.runNext(from);
        }
    }
}
