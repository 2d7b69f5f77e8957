/*
 * A mutable holder of a long sum and the count n of values added, plus a flag telling whether
 * aggregate counting is on for this sum.
 */
package com.uc.base.wa.cache;

/**
 * 保存一个sum值及其次数n
 */
public class SumStruct {
    
    private long value;
    private int n;
    // 此sum是否开启了计算aggCount数
    private boolean aggCountEnabled = false;
    
    public SumStruct(long value, int n, boolean isSumCount) {
        this.value = value;
        this.n = n;
        this.aggCountEnabled = isSumCount;
    }
    
    public long getValue() {
        return value;
    }
    
    public int getN() {
        return n;
    }
    
    public void set(long value, int n) {
        this.value = value;
        this.n = n;
    }
    
    /**
     * OR-ing with true can only switch the flag on; this class has no way to switch it off again.
     */
    public void enabledCalcAggCount() {
        this.aggCountEnabled |= true;
    }
    
    public boolean isEnabledCalcAggCount() {
        return aggCountEnabled;
    }
    
    @Override
    public String toString() {
        return value + "(n="+n+")";
    }

}
