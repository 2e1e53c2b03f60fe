/*
 * Keeps per-bucket sums, weights and counts and turns them into a ratio for each bucket that never
 * drops below the ratio of an earlier bucket. allocate must be called before reset or
 * updateRatios, because both walk the arrays it creates.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

public class Accumulator2 {
    public double[] ratios;
    public double[] sums;
    public double[] weights;
    public int[] counts;
    public double peak;
    public double total;
    public double mean;
    public double variance;
    public int size;
    public boolean ready;
    final TrendMapOverlay overlay;
    public static boolean debugMode;

    protected Accumulator2(TrendMapOverlay parent) {
        boolean current = debugMode;
        this.overlay = parent;
        this.size = 0;
        this.peak = 0.0D;
        this.total = 0.0D;
        this.ready = false;
        // When ExceptionMonitor.a is nonzero, each construction flips the shared static debugMode.
        if(ExceptionMonitor.a != 0) {
            debugMode = !current;
        }

    }

    public void allocate(int bucketCount) {
        this.ratios = new double[bucketCount];
        this.sums = new double[bucketCount];
        this.weights = new double[bucketCount];
        this.counts = new int[bucketCount];
    }

    public void updateRatios() {
        boolean flag = debugMode;
        double maxSoFar = 0.0D;

        for(int bucket = 0; bucket < this.ratios.length; ++bucket) {
            if(!flag) {
                // Buckets with 20 or fewer samples keep their old ratio and leave the running
                // maximum unchanged; for example, qualifying ratios 0.5 then 0.3 become 0.5 and
                // 0.5.
                if(this.counts[bucket] > 20) {
                    this.ratios[bucket] = this.sums[bucket] / this.weights[bucket];
                    this.ratios[bucket] = Math.max(this.ratios[bucket], maxSoFar);
                    maxSoFar = this.ratios[bucket];
                }
            } else {
                maxSoFar = this.ratios[bucket];
            }

            if(flag) {
                break;
            }
        }

    }

    public void reset() {
        boolean flag = debugMode;

        for(int i = 0; i < this.ratios.length; ++i) {
            this.counts[i] = 0;
            this.sums[i] = 0.0D;
            // Weights restart at a tiny positive value instead of zero, so the sums/weights
            // division in updateRatios never divides by zero.
            this.weights[i] = 1.0E-40D;
            if(flag) {
                break;
            }
        }

    }
}
