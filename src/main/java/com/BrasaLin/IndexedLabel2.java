/*
 * Plain holder pairing a label string with an integer position and the LabelSet it belongs to.
 */
package com.BrasaLin;

public class IndexedLabel2
{
    public int position = 0;
    public String label = "";
    final LabelSet owner;
    
    public IndexedLabel2(LabelSet owner, int position, String label)
    {
        this.owner = owner;
        this.position = position;
        this.label = label;
    }
}
