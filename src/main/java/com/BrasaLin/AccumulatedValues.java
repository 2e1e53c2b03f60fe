/*
 * Keeps running totals (a sample count plus sums of x, y, z, pitch and roll) that can be merged
 * with add, and offers static helpers that pack two integers into one long code and split it back.
 * It does no statistics of its own.
 */
package com.BrasaLin;

import java.io.Serializable;

/**
 * Data class to hold running total of accumulated values.  Does not make
 * any statistical computations.
 */
public class AccumulatedValues
        implements Serializable
{

    public int count = 0;
    public float xSum = 0.0f;
    public float ySum = 0.0f;
    public float zSum = 0.0f;
    public float pitchSum = 0.0f;
    public float rollSum = 0.0f;

    /**
     * Combines the two numbers in base 100,000,000; for example pack(3, 42) gives 300000042, from
     * which unpackHigh returns 3 and unpackLow returns 42. The round trip holds only while
     * ensembleNumber stays in 0..99,999,999.
     */
    public static long pack(int tierNumber, int ensembleNumber)
    {
        return (long) tierNumber * 100000000L + (long) ensembleNumber;
    }

    public static int unpackHigh(long code)
    {
        return (int) (code / 100000000L);
    }

    public static int unpackLow(long code)
    {
        return (int) (code % 100000000L);
    }

    /**
     * Merges another total into this one field by field, so partial results can be summed in any
     * order.
     */
    public void add(AccumulatedValues points)
    {
        count += points.count;
        xSum += points.xSum;
        ySum += points.ySum;
        zSum += points.zSum;
        pitchSum += points.pitchSum;
        rollSum += points.rollSum;
    }
}
