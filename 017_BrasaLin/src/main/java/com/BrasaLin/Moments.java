package com.BrasaLin;

public class Moments {
   final PlotArea owner;
   public Moments(PlotArea pa) {
      owner = pa;
      sum = sumSquares = sumCubes = sumQuartics = 0;
   }
   public double sum, sumSquares, sumCubes, sumQuartics;
}//Moments
