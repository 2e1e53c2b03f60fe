/*
 * Probe counters tied to an Owner2: weight and hits start at 0, index is given, and startIndex
 * keeps its default.
 */
package com.BrasaLin;

public class ProbeState {
    public double weight;
    public int hits;
    public int index;
    public int startIndex;

    final Owner2 owner;

    public ProbeState(Owner2 owner, int index) {
        this.owner = owner;
        this.weight = 0;
        this.hits = 0;
        this.index = index;
    }
}
