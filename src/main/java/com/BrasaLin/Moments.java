/*
 * Holds four running power sums for an Owner, all zeroed at construction.
 */
package com.BrasaLin;

public class Moments {
   final Owner owner;
   public Moments(Owner pa) {
      owner = pa;
      sum = sumSquares = sumCubes = sumQuartics = 0;
   }
   public double sum, sumSquares, sumCubes, sumQuartics;
}//Moments
