/*
 * Accumulates a count and five float sums per grid cell, and packs a row and column pair into one
 * long key.
 */
package com.BrasaLin;

import java.io.Serializable;

public class CellStats implements Serializable {
    public int   count = 0;
    public float sumA = 0.0f;
    public float sumB = 0.0f;
    public float sumC = 0.0f;
    public float sumD = 0.0f;
    public float sumE = 0.0f;

    /**
     * Row is scaled by 100000000, so row 3, col 42 becomes 300000042; unpackRow and unpackCol
     * recover both only when col lies in 0..99999999.
     */
    public static long pack(int row, int col) {
        return 100000000L * row + col;
    }

    public static int unpackRow(long key) {
        return (int) (key / 100000000L);
    }

    public static int unpackCol(long key) {
        return (int) (key % 100000000L);
    }

    public void add(CellStats other) {
        this.count += other.count;
        this.sumA  += other.sumA;
        this.sumB  += other.sumB;
        this.sumC  += other.sumC;
        this.sumD  += other.sumD;
        this.sumE  += other.sumE;
    }
}
