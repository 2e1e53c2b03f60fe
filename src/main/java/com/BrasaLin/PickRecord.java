/*
 * Pairs a trace index with a depth that starts at -9999.
 */
package com.BrasaLin;

public class PickRecord {
    public int traceIndex;
    public double depth = -9999;
}
