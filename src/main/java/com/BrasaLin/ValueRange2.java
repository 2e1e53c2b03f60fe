package com.BrasaLin;

/**
 * Holds min, max, mean and sum for its owning DataSeries, all starting at zero.
 */
public class ValueRange2 {
	public double minValue;
	public double maxValue;
	public double meanValue;
	public double sumValue;
	final DataSeries owner;
	public ValueRange2(DataSeries owner) {
		this.owner = owner;
		minValue = 0.0;
		maxValue = 0.0;
		meanValue = 0.0;
		sumValue = 0.0;
	}
}
