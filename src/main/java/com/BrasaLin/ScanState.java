/*
 * Holds a point count, a sample index and four running sums, all zeroed at construction, together
 * with the ScanProcessor that owns it.
 */
package com.BrasaLin;

public class ScanState {

   public ScanState(final ScanProcessor _owner) {
      owner       = _owner;

      pointCount  = 0;
      sampleIndex = 0;
      sumX        = 0;
      sumY        = 0;
      sumXY       = 0;
      sumXX       = 0;
   }

   final   ScanProcessor owner;
   public static int counter;

   public int    pointCount;
   public int    sampleIndex;
   public double sumX;
   public double sumY;
   public double sumXY;
   public double sumXX;

}
