/*
 * Accumulates a count and five float sums for one cell, with helpers that pack a row and column
 * into one long key and unpack them again.
 */
package com.BrasaLin;

import java.io.Serializable;

public class CellSums implements Serializable
{
    public int count = 0;
    
    public float sumA = 0.0F;
    public float sumB = 0.0F;
    public float sumC = 0.0F;
    public float sumD = 0.0F;
    public float sumE = 0.0F;
    
    /**
     * The key is row*100000000+col: row 3, col 42 gives 300000042, and keyRow and keyCol recover 3
     * and 42 while col stays in 0..99999999.
     */
    public static long makeKey(int row, int col) {
        long key = row;
        key *= 100000000L;
        key += col;
        return key;
    }
    
    public static int keyRow(long key) {
        return (int)(key / 100000000L);
    }
    
    public static int keyCol(long key) {
        return (int)(key % 100000000L);
    }
    
    public void add(CellSums other) {
        this.count += other.count;
        this.sumA += other.sumA;
        this.sumB += other.sumB;
        this.sumC += other.sumC;
        this.sumD += other.sumD;
        this.sumE += other.sumE;
    }
}
