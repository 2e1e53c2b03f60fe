/*
 * Keeps a running sum and count of float values for one bin bounded by start and end; note that
 * the constructor takes end before start.
 */
package com.BrasaLin;

public class BinStats {
   public int start;
   public int end;
   public double sum;
   public double count;
   final BinAnalyzer owner;
   public double max;

   public BinStats(BinAnalyzer owner, int end, int start) {
      boolean toggle = BinAnalyzer.toggle;
      this.owner = owner;
      this.sum = 0.0D;
      // Count starts just above zero, so sum/count stays finite before any addValue call; after
      // three values it is 3 plus 1e-20.
      this.count = 1.0E-20D;
      this.max = 0.0D;
      this.end = end;
      this.start = start;
      if (AppContext.flag != 0) {
         BinAnalyzer.toggle = !toggle;
      }
   }

   public void addValue(float value) {
      this.sum += (double) value;
      ++this.count;
   }
}
