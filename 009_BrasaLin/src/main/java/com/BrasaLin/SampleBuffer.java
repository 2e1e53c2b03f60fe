/*
 * Fixed-capacity lookup table that stores (keyA, keyB) pairs with a float value in three parallel
 * arrays. clear must run after capacity is set, because the arrays stay null until clear allocates
 * them at that length. add appends and contains scans linearly.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SampleBuffer {
   public int[] keysA;
   public int[] keysB;
   public float[] values;
   public float lastValue;
   public int keyA;
   public int keyB;
   /**
    * Starts at 0, so a clear before capacity is raised leaves a buffer that holds nothing.
    */
   public int capacity = 0;
   public int size = 0;

   public SampleBuffer(int keyA, int keyB) {
      this.keyA = keyA;
      this.keyB = keyB;
   }

   public void clear() {
      this.size = 0;
      this.keysA = new int[this.capacity];
      this.keysB = new int[this.capacity];
      this.values = new float[this.capacity];
   }

   // stores the matching value in lastValue when the pair is found
   public boolean contains(int first, int second) {
      int flag = RenderBase.flag;

      // Only the first size slots are compared; with duplicate pairs the earliest entry wins.
      for (int index = 0; index < this.size; index++) {
         if (flag != 0) {
            return (first & 1) != 0;
         }

         if (first == this.keysA[index] && second == this.keysB[index]) {
            this.lastValue = this.values[index];
            return true;
         }
      }

      return false;
   }

   public void add(int first, int second, float value) {
      try {
         if (RenderBase.flag == 0) {
            // A full buffer drops the new entry silently instead of growing.
            if (this.size >= this.capacity) {
               return;
            }

            this.keysA[this.size] = first;
            this.keysB[this.size] = second;
            this.values[this.size] = value;
         }

         ++this.size;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }
}
