/*
 * Keeps a running sum and count of float samples for one cell of a Grid.
 */
package com.BrasaLin;

public class RunningAverage {
   final Grid owner;
   public int row;
   public int column;
   public double sum;
   public double count;
   public double minValue;

   /**
    * After the first call, count is 1 + 1e-20, which rounds to exactly 1.0 in double.
    */
   public void accumulate(float value) {
      this.sum += (double)value;
      ++this.count;
   }

   public RunningAverage(Grid owner, int column, int row) {
      boolean guard = Grid.guard;

      this.owner = owner;
      this.sum = 0.0D;
      // tiny start value keeps the count above zero
      this.count = 1.0E-20D;
      this.minValue = 0.0D;
      this.column = column;
      this.row = row;
      if (AppContext.trace) {
         Grid.guard = !guard;
      }

   }
}
