/*
 * Holds one indexed entry owned by a Gather: an empty growable list of integer values and a count
 * that starts at zero.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class GatherRecord {
    final Gather owner;
    public int index;
    public ArrayList<Integer> values;
    public int count;

    public GatherRecord(Gather gather, int i) {
        this.owner = gather;
        this.values = new ArrayList<>();
        this.count = 0;
        this.index = i;
    }
}
