/*
 * Keeps a fixed-capacity list of (index, value, weight) entries in three parallel arrays and
 * searches it linearly. capacity must be set before clear(), because clear() allocates the arrays
 * at that size, and add drops entries once count reaches capacity. rows and cols are only stored.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class IndexedValueMap {
   public float   lastValue;

   public int     cols;
   public int     rows;

   public int     count    = 0;
   public int     capacity = 0;

   public int[]   keys;
   public int[]   entryValues;
   public float[] weights;

   public IndexedValueMap(int rows, int cols) {
      this.rows = rows;
      this.cols = cols;
   }

   public void clear() {
      count = 0;

      keys = new int[capacity];
      entryValues = new int[capacity];
      weights = new float[capacity];
   }

   /**
    * A match needs both index and value, and the first match wins. For example, with entries
    * (3,5,0.5) and (3,5,0.9), find(3,5) sets lastValue to 0.5.
    */
   public boolean find(int index, int value) {
      int mode = ExceptionMonitor.a;
      for (int i = 0; i < count; ++i) {
         if (mode != 0)
            return (index & 1) != 0;
         if (index == keys[i])
            if (value == entryValues[i]) {
               lastValue = weights[i];
               return true;
            }
      }

      return false;
   }

   public void add(int index, int value, float weight) {
      try {
         if (ExceptionMonitor.a == 0) {
            if (count >= capacity)
               return;

            keys[count] = index;
            entryValues[count] = value;
            weights[count] = weight;
         }
         ++count;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }
}
