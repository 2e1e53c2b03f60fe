/*
 * Holds four trapezoid breakpoints (start, rise, fall, end) and a kind code for its Config7 owner.
 */
package com.BrasaLin;

public class TrapezoidPoints {
   final Config7 owner;
   public double start;
   public double rise;
   public double fall;
   public double end;
   public int kind;

   protected TrapezoidPoints(Config7 owner) {
      super();
      this.owner = owner;
   }
}
