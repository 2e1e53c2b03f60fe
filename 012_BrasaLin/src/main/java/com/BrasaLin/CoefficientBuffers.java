package com.BrasaLin;

public class CoefficientBuffers {
   protected CoefficientBuffers(CoefficientModel owner) {
      this.owner = owner;
      values=new double[DIM];
      weights=new double[DIM];
      offsets=new double[DIM];
   }

   public double[] values;
   public double[] weights;
   public double[] offsets;

   final CoefficientModel owner;

   final static int DIM=6;
}
