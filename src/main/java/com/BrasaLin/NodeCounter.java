/*
 * Holds a count, tally and index for one node of a CounterOwner; increment raises only count, by
 * one.
 */
package com.BrasaLin;

public class NodeCounter {

    public int count;
    public int tally;
    public int index;
    final CounterOwner owner;

    public NodeCounter(CounterOwner owner, int idx) {
        this.owner = owner;
        count = 0;
        tally = 0;
        index = idx;
    }

    public void increment() {
        count++;
    }
}
