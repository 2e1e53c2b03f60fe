package com.BrasaLin;

/**
 * An index paired with a label.
 */
public class NamedIndex {
   
   public NamedIndex(IndexOwner owner, int index, String label) {
      this.owner = owner;
      this.index = 0;
      this.label = "";
      this.index = index;
      this.label = label;
   }
   
    /**
     * Owning object.
     */
    final IndexOwner					owner;

 public int						index;

 public String					label;
}
