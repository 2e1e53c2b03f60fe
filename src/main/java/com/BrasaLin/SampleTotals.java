/*
 * Accumulates a count and five float sums, which add merges field by field. Static helpers pack
 * two indices into one long key.
 */
package com.BrasaLin;

import java.io.Serializable;

public class SampleTotals implements Serializable {

    public int count = 0;
    public float sumB = 0f;
    public float sumC = 0f;
    public float sumD = 0f;
    public float sumE = 0f;
    public float sumF = 0f;

    /** Encode two indices as a single long key: (iIndex * 100_000_000 + jIndex). */

    public static long encodeKey(int iIndex, int jIndex) {
        return ((long) iIndex) * 100_000_000L + jIndex;
    }

    /**
     * Reverses encodeKey while jIndex stays in 0 to 99,999,999; for example, encodeKey(3, 42) is
     * 300000042, which splits back into 3 and 42.
     */
    public static int keyFirst(long key) {
        return (int) (key / 100_000_000L);
    }

    public static int keySecond(long key) {
        return (int) (key % 100_000_000L);
    }

    /** Merge another SampleTotals into this one. */
    public void add(SampleTotals other) {
        count += other.count;
        sumB += other.sumB;
        sumC += other.sumC;
        sumD += other.sumD;
        sumE += other.sumE;
        sumF += other.sumF;
    }
}
