/*
 * Collects an ordered list of conditions, each paired with a jump work, which a SelectWork later
 * tests against a step's output. Calls follow a fixed pattern: an optional not(), then one when
 * method that stores a pending condition, then then(jump), which attaches the jump and commits the
 * condition to the list. Numeric conditions convert their bounds to the runtime class of the
 * tested output before comparing.
 */
package cn.uc.gamesdk.lib.workflow;

import cn.uc.gamesdk.utils.base.Check;

import java.util.ArrayList;
import java.util.List;

public class Detection {   // 检测输出结果
    final List<Condition> conditions = new ArrayList<Condition>();
    private Condition pendingCondition;
    /**
     * Set by not(), applied only to the next condition committed, and then reset.
     */
    private boolean negate;

    private void flushCondition() {
        if (null != (pendingCondition)) {
            if (negate) {
                conditions.add(new Not(pendingCondition));
            } else {
                conditions.add(pendingCondition);
            }
            negate = false;
            pendingCondition = null;
        }
    }

    public Detection not() {
        negate = true;
        return this;
    }

    public <T> Detection whenEquals(T param) {
        pendingCondition = new Equal<T>(param);
        return this;
    }

    public <T> Detection whenNotEquals(T param) {
        pendingCondition = new Not(new Equal<T>(param));
        return this;
    }

    public <T extends Number & Comparable> Detection whenGreaterThan(T param) {  // > param
        pendingCondition = new GreaterThan<T>(param);
        return this;
    }

    public <T extends Number & Comparable> Detection whenLessThan(T param) {   // < param
        pendingCondition = new LessThan<T>(param);
        return this;
    }

    /**
     * 检测输出结果是否在指定的开区间
     *
     * @param min 区间下界（不包括）
     * @param max 区间上界（不包括）
     * @param <T> 「类型」只能是可进行{@code Comparable}的数字
     * @return 返回自身
     */
    public <T extends Number & Comparable> Detection whenInRange(T min, T max) {
        pendingCondition = new RangeIn<T>(min, max);
        return this;
    }

    /**
     * 检测输出结果是否在指定的闭区间
     *
     * @param left  区间左边界（包括）
     * @param right 区间右边界（包括）
     * @param <T>   「类型」只能是可进行{@code Comparable}的数字
     * @return 返回自身
     */
    public <T extends Number & Comparable> Detection whenInBounds(T left, T right) {
        pendingCondition = new BoundIn(left, right);
        return this;
    }

    public Detection then(WorkFlow.JumpWork work) {
        Check.d(null != work);
        // then() needs a preceding when call; the jump is set before flushing so that a Not
        // wrapper built in flushCondition copies it.
        pendingCondition.jumpWork(work);
        flushCondition();
        return this;
    }

    static abstract class Condition<T> {
        protected WorkFlow.JumpWork mJumpWork;
        protected T[] mParams;

        /**
         * Parameters are kept in the order given; the range conditions read index 0 as the lower
         * bound and index 1 as the upper bound.
         */
        public Condition(T... params) {
            mParams = params;
        }

        public void jumpWork(WorkFlow.JumpWork work) {
            mJumpWork = work;
        }

        public WorkFlow.JumpWork jumpWork() {
            return mJumpWork;
        }

        protected abstract boolean test(T arg);
    }

    public static class Equal<T> extends Condition<T> {
        public Equal(T param) {
            super(param);
        }

        protected boolean test(T arg) {
            // Equality uses the parameter's equals, so the boxed types must match: whenEquals(1)
            // does not match an output of 1L.
            return mParams[0].equals(arg);
        }
    }

    public static class Not<T> extends Condition<T> {
        private Condition<T> target;

        public Not(Condition<T> target) {
            super();
            Check.d(null != target);
            this.target = target;
            // The jump is copied once, here; whenNotEquals builds its Not before then() is called,
            // so then() sets the jump on the Not itself.
            jumpWork(target.jumpWork());
        }

        protected boolean test(T arg) {
            return !target.test(arg);
        }
    }

    private static abstract class NumberCondition<T extends Number & Comparable> extends Condition<T> {
        public NumberCondition(T... params) {
            super(params);
        }

        /**
         * Returns parameter pos converted to the given boxed number class, so compareTo sees the
         * same type as the output. For example, whenGreaterThan(5) tested on 7L converts 5 to 5L,
         * and 7L.compareTo(5L) is positive. Classes other than Integer, Long, Short, Float and
         * Double go to Check.d(false) and yield null.
         */
        protected Object getAs(Class type, int pos) {
            Number ret = ((Number[]) mParams)[pos];
            if (type == Integer.class) {
                return ret.intValue();
            } else if (type == Long.class) {
                return ret.longValue();
            } else if (type == Short.class) {
                return ret.shortValue();
            } else if (type == Float.class) {
                return ret.floatValue();
            } else if (type == Double.class) {
                return ret.doubleValue();
            } else {
                Check.d(false);
                return null;
            }
        }
    }

    public static class GreaterThan<T extends Number & Comparable> extends NumberCondition<T> {
        public GreaterThan(T param) {
            super(param);
        }

        protected boolean test(T arg) {
            // The comparison is strict, so an output equal to the parameter does not match.
            return arg.compareTo(getAs(arg.getClass(), 0)) > 0;
        }
    }

    public static class LessThan<T extends Number & Comparable> extends NumberCondition<T> {
        public LessThan(T param) {
            super(param);
        }

        protected boolean test(T arg) {
            return arg.compareTo(getAs(arg.getClass(), 0)) < 0;
        }
    }

    public static class RangeIn<T extends Number & Comparable> extends NumberCondition<T> {
        public RangeIn(T left, T right) {
            super(left, right);
        }

        protected boolean test(T arg) {
            Class clazz = arg.getClass();
            // Both ends are excluded: whenInRange(1, 5) on an Integer output accepts 2, 3 and 4
            // but not 1 or 5.
            return arg.compareTo(getAs(clazz, 0)) > 0 && arg.compareTo(getAs(clazz, 1)) < 0;
        }
    }

    public static class BoundIn<T extends Number & Comparable> extends NumberCondition<T> {
        public BoundIn(T left, T right) {
            super(left, right);
        }

        protected boolean test(T arg) {
            Class clazz = arg.getClass();
            // Both ends are included: whenInBounds(1, 5) accepts 1 and 5 as well as the values
            // between them.
            return arg.compareTo(getAs(clazz, 0)) >= 0 && arg.compareTo(getAs(clazz, 1)) <= 0;
        }
    }
}
