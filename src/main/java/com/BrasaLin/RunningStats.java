/*
 * Holds per-bin accumulators (sums, weights, counts) and derived values for a MoveoutTrend.
 * allocate must run before reset or updateRatios, because the arrays start out null. reset clears
 * the bins, and updateRatios turns them into values.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class RunningStats {
   final MoveoutTrend owner;
   public double lowerBound;
   public double upperBound;
   public int count;
   public double minimum;
   public double maximum;
   public double[] values;
   public double[] sums;
   public double[] weights;
   public int[] counts;
   public boolean dirty;
   public static int instances;

   protected RunningStats(MoveoutTrend owner) {
      int num = instances;
      this.owner = owner;
      this.count = 0;
      this.minimum = 0.0;
      this.maximum = 0.0;
      this.dirty = false;
      // instances grows only when ExceptionMonitor.a is nonzero; a nonzero instances makes the
      // loops in updateRatios and reset stop after index 0.
      if (ExceptionMonitor.a != 0) {
         ++num;
         instances = num;
      }

   }

   public void allocate(int size) {
      this.values = new double[size];
      this.sums = new double[size];
      this.weights = new double[size];
      this.counts = new int[size];
   }

   public void updateRatios() {
      int num = instances;
      double floor = 0.0;

      for(int idx = 0; idx < this.values.length; ++idx) {
         if (num == 0) {
            // ratios are only taken once more than 20 samples exist, and never drop below the previous one
            if (this.counts[idx] > 20) {
               // Example: sums 30 and weights 10 give 3.0; if an earlier bin ended at 4.0, the
               // value is raised to 4.0. Bins with 20 or fewer counts keep their old value and do
               // not move floor.
               this.values[idx] = this.sums[idx] / this.weights[idx];
               this.values[idx] = Math.max(this.values[idx], floor);
               floor = this.values[idx];
            }
         } else {
            floor = this.values[idx];
         }

         if (num != 0) {
            break;
         }
      }

   }

   public void reset() {
      int num = instances;

      for(int idx = 0; idx < this.values.length; ++idx) {
         this.counts[idx] = 0;
         this.sums[idx] = 0.0;
         // A tiny nonzero weight keeps a later sums / weights from dividing by zero.
         this.weights[idx] = 1.0E-40;
         if (num != 0) {
            break;
         }
      }

   }
}
