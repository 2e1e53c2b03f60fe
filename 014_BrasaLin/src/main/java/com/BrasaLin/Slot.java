/*
 * Pairs an index with a score that starts at the unset marker -9999.
 */
package com.BrasaLin;

public class Slot {
    public int index;
    public double score = -9999.0;

}
