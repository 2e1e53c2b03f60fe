/*
 * Holds the first line, shot, Rec and channel numbers for a LabelSet, each starting at one.
 */
package com.BrasaLin;

public class IndexRange {
    public int firstChannel;
    public int firstLine;
    public int firstRec;
    public int firstShot;
    final LabelSet owner;

    public IndexRange(LabelSet labelSet) {
        this.owner = labelSet;
        this.firstLine = 1;
        this.firstShot = 1;
        this.firstRec = 1;
        this.firstChannel = 1;
    }
}
