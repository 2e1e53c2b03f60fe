/*
 * Holds a count and five float sums that add merges field by field; static helpers pack two ints
 * into one long key.
 */
package com.BrasaLin;

import java.io.Serializable;

public class ValueTotals implements Serializable {

    public int count = 0;
    public float sumB = 0f;
    public float sumC = 0f;
    public float sumD = 0f;
    public float sumE = 0f;
    public float sumF = 0f;


    /**
     * E.g. pack(3, 42) = 300000042, rowOf gives 3 and colOf 42; b must be 0 to 99999999 to split
     * back.
     */
    public static long pack(int a, int b) {
        return ((long) a * (long) 100000000) + b;
    }

    public static int rowOf(long pk) {
        return (int) (pk / (long) 100000000);
    }

    public static int colOf(long pk) {
        return (int) (pk % (long) 100000000);
    }

    public void add(ValueTotals other) {
        count += other.count;
        sumB += other.sumB;
        sumC += other.sumC;
        sumD += other.sumD;
        sumE += other.sumE;
        sumF += other.sumF;
    }
}
