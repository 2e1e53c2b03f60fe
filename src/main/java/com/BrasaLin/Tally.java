/*
 * Keeps a count for one position index, linked to its owning TraceAttributeCounter; increment adds
 * one to count, and start begins at zero.
 */
package com.BrasaLin;

public class Tally {

    final TraceAttributeCounter owner;
    public int count;
    public int start;
    public int index;
    public Tally(TraceAttributeCounter owner, int index) {
        this.owner      = owner;
        this.count = 0;
        this.start = 0;
        this.index = index;
    }
    public void increment() {
        count++;
    }
}
