/*
 * A mutable pair of an average value and the count n of samples behind it; set replaces both at
 * once, and toString prints, for example, 2.5(n=4).
 */
package com.uc.base.wa.cache;

/**
 * 保存一个平均值及其计数n
 */
public class AvgStruct {
    
    private double value;
    private int n;
    
    public AvgStruct(double value, int n) {
        this.value = value;
        this.n = n;
    }
    
    public double getValue() {
        return value;
    }
    
    public int getN() {
        return n;
    }
    
    public void set(int n, double value) {
        this.n = n;
        this.value = value;
    }
    
    @Override
    public String toString() {
        return value + "(n="+n+")";
    }

}
