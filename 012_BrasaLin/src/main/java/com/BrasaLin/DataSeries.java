/*
 * Holds four parallel per-bin arrays and turns accumulated weights and norms into a
 * running-maximum ratio per bin. allocate must run before reset or computeRatios, because both
 * index the arrays by values.length.
 */
package com.BrasaLin;

public class DataSeries {

    public double lowerBound;
    public double upperBound;
    public int count;
    public double total;
    public double mean;
    public double[] values;
    public double[] weights;
    public double[] norms;
    public int[] counts;
    public boolean dirty;
    final SeriesModel owner;
    public static int instanceCount = 0;

    protected DataSeries(SeriesModel owner) {
        this.owner = owner;

        this.count = 0;
        this.total = 0d;
        this.mean = 0d;
        this.dirty = false;

        if (AppContext.alternate) {
            // Counted only in alternate mode; while it is nonzero, computeRatios and reset stop
            // after the first index.
            instanceCount++;
        }

        return;
    }

    public void allocate(int size) {
        this.values = new double[size];
        this.weights = new double[size];
        this.norms = new double[size];
        this.counts = new int[size];
    }

    public void computeRatios() {
        int flag = DataSeries.instanceCount;
        double last = 0d;
        for(int i=0; i<values.length; i++) {
            if (flag != 0) {
                last = this.values[i];
                break;
            }
            // Only bins with 21 or more samples are filled, each raised to at least the previous
            // filled value, so filled bins never decrease: ratios 0.5 then 0.3 store 0.5 and 0.5.
            if (counts[i] > 20) {
                values[i] = weights[i] / norms[i];
                values[i] = Math.max(values[i], last);
                last = values[i];
            }
        }
    }

    public void reset() {
        int flag = DataSeries.instanceCount;
        for(int i=0; i<values.length; i++) {
            counts[i] = 0;
            weights[i] = 0d;
            // A tiny nonzero norm keeps the weights/norms division in computeRatios away from
            // zero.
            norms[i] = 1e-40;
            if (flag != 0) break;
        }
    }
}
