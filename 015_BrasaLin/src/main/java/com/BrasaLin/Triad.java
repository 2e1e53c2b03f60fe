/*
 * Mutable holder for three Item references; the constructor stores them as given and clear sets
 * all three back to null.
 */
package com.BrasaLin;

public class Triad {
   public Item first;
   public Item second;
   public Item third;

   public Triad(Item first, Item second, Item third) {
      this.first = null;
      this.second = null;
      this.third = null;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   public void clear() {
      this.first = null;
      this.second = null;
      this.third = null;
   }
}
