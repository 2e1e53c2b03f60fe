/*
 * Holds a count and five float sums that can be merged from another accumulator, along with static
 * helpers that pack two ints into one long using base 100000000.
 */
package com.BrasaLin;

import java.io.Serializable;

public class ValueAccumulator implements Serializable {
   public int count = 0;
   public float sumB = 0.0F;
   public float sumC = 0.0F;
   public float sumD = 0.0F;
   public float sumE = 0.0F;
   public float sumF = 0.0F;

   /**
    * Example: pack(12, 345) is 1200000345, which unpacks to 12 and 345. This round-trips only when
    * a is non-negative and b is between 0 and 99999999.
    */
   public static long pack(int a, int b) {
      return (long)a * 100000000L + (long)b;
   }

   public static int unpackHigh(long key) {
      return (int)(key / 100000000L);
   }

   public static int unpackLow(long key) {
      return (int)(key % 100000000L);
   }

   /**
    * Merging is field by field, with counts summed and the argument left unchanged.
    */
   public void add(ValueAccumulator accumulator) {
      this.count += accumulator.count;
      this.sumB += accumulator.sumB;
      this.sumC += accumulator.sumC;
      this.sumD += accumulator.sumD;
      this.sumE += accumulator.sumE;
      this.sumF += accumulator.sumF;
   }
}
