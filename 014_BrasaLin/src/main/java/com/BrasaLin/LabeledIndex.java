/*
 * Holds an integer index and a text label, tied to an IndexOwner that is fixed once constructed.
 */
package com.BrasaLin;

public class LabeledIndex {
    final IndexOwner owner;
    public int index = 0;
    public String label = "";
    
    public LabeledIndex(IndexOwner owner, int index, String label) {
        this.owner = owner;
        this.index = index;
        this.label = label;
    }
}
