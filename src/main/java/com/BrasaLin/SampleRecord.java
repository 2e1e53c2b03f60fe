/*
 * Holds short samples, a weight, a start-end range and bestIndex.
 */
package com.BrasaLin;

public class SampleRecord {
    public short[] samples;
    public float weight;
    public int start;
    public int end;
    public int bestIndex = -9999;
}
