/*
 * Pairs an integer index with a text label and keeps the LabelSet it belongs to.
 */
package com.BrasaLin;

public class IndexedLabel
{
    public IndexedLabel(LabelSet parent, int index, String label)
    {
        owner = parent;

        this.index = 0;
        this.label = "";

        this.index = index;
        this.label = label;
    }

    public int index;

    public String label;

    final LabelSet owner;
}
