/*
 * Pairs a low and high index with a low and high bound.
 */
package com.BrasaLin;

public class IndexRange {
   public int lowIndex;
   public int highIndex;
   public double lowBound;
   public double highBound;
}
