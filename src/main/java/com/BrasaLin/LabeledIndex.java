/*
 * Holds an owner reference together with an integer order and a text label, all set by the
 * constructor.
 */
package com.BrasaLin;

public class LabeledIndex {
    
    final Owner owner;
    public int order = 0;
    public String label = "";

    public LabeledIndex(Owner owner, int order, String label) {
        this.owner = owner;
        this.order = order;
        this.label = label;
    }
}
