/*
 * Collects weighted points relative to an origin and recomputes their weighted mean after each
 * point is added.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class WeightedSeries {

	public ArrayList<Bounds3> points;
	public double originX;
	public double originY;
	public double mean;
	public double weightedSum;
	public double totalWeight;
	final SeriesAnalysis owner;

	public WeightedSeries(final SeriesAnalysis analysis, double originX, double originY) {
		super();
		owner = analysis;
		points = new ArrayList<Bounds3>();
		mean = 0.0D;
		weightedSum = 0.0D;
		// Starting above zero keeps the mean defined before any point. For example, values 2 and 4
		// with weights 1 and 3 give a weighted sum of 14, a total weight of 4 and a mean of 3.5.
		totalWeight = 1e-50;
		this.originX = originX;
		this.originY = originY;
	}

	void addPoint(double x, double y, double value, double weight) {
		points.add(new Bounds3(owner, x, y, value, weight));
		weightedSum += value * weight;
		totalWeight += weight;
		mean = weightedSum / totalWeight;
	}
}
