/*
 * Holds three double arrays of DIM (6) entries each, allocated zero-filled in the constructor,
 * together with the DebugFlags2 owner passed in.
 */
package com.BrasaLin;

public class CoefficientBuffers {
   protected CoefficientBuffers(DebugFlags2 owner) {
      this.owner = owner;
      values=new double[DIM];
      weights=new double[DIM];
      offsets=new double[DIM];
   }

   public double[] values;
   public double[] weights;
   public double[] offsets;

   final DebugFlags2 owner;

   final static int DIM=6;
}
