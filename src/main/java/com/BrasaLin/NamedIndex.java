/*
 * Pairs an integer index with a text label and keeps the LabelSet that owns it.
 */
package com.BrasaLin;

public class NamedIndex {
   final LabelSet owner;
   public int index;
   public String label;

   public NamedIndex(LabelSet labelSet, int index, String label) {
      this.owner = labelSet;
      this.index = 0;
      this.label = "";
      this.index = index;
      this.label = label;
   }

}
