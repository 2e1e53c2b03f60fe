package com.BrasaLin;

import java.util.ArrayList;

/**
 * Running weighted series for calculations.
 */
public class WeightedSeries {
    final PlotPanel owner;

    public ArrayList<BoundsBox> entries;
    public double originX;
    public double originY;
    public double mean;
    public double weightedSum;
    public double totalWeight;

    /**
     * Creates an empty series at the given origin.
     *
     * @param originX X origin.
     * @param originY Y origin.
     */
    public WeightedSeries(PlotPanel chartContext, double originX, double originY) {
        this.owner = chartContext;
        entries = new ArrayList<BoundsBox>();
        mean = 0.0;
        weightedSum = 0.0;
        // Tiny start weight keeps the mean defined before the first sample
        totalWeight = 1e-50;
        this.originX = originX;
        this.originY = originY;
    }

    /**
     * Adds a sample to the series and updates the weighted mean.
     */
    void addSample(double x, double y, double originY, double originX) {
        entries.add(new BoundsBox(owner, x, y, originY, originX));
        weightedSum += originY * originX;
        totalWeight += originX;
        mean = weightedSum / totalWeight;
    }
}
