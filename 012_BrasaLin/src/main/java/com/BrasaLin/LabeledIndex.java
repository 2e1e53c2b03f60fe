/*
 * Pairs an integer index with a text label and keeps a reference to the SeismicLine passed in at
 * construction.
 */
package com.BrasaLin;

public class LabeledIndex
{
    public String label = "";
    public int index = 0;
    final SeismicLine owner;


    // Name: LabeledIndex
    public LabeledIndex(SeismicLine owner,int newIndex,String newLabel)
    {
        this.owner = owner;
        index = newIndex;
        label = newLabel;
    }
}
