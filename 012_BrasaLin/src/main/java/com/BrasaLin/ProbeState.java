package com.BrasaLin;

public class ProbeState {
    public double weight;
    public int hits;
    public int index;
    public int startIndex;

    final Channel owner;

    public ProbeState(Channel owner, int index) {
        this.owner = owner;
        this.weight = 0;
        this.hits = 0;
        this.index = index;
    }
}
