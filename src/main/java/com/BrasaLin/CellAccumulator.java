package com.BrasaLin;

/**
 * Sums of one shot or receiver over the traces that reach it: the station's delay time (sum),
 * the residual of the traces (sumSecondary) and their number. key holds the station's row in
 * the shot or receiver table until AnalysisRunner.loadValues replaces it by the station's ID.
 */
public class CellAccumulator
{
	public int key;
	public double sum = 0.0;
	public double sumSecondary = 0.0;
	public double count = 0.0;
	public double result = 0.0;

	public CellAccumulator(int key)
	{
		this.key = key;
	}

	/** Adds one trace: the station's delay and the trace's residual. */
	public void add(double value, double secondary)
	{
		sum += value;
		sumSecondary += secondary;
		count++;
	}

	/** Adds the sums of another accumulator of the same station. */
	public void add(CellAccumulator other)
	{
		sum += other.sum;
		sumSecondary += other.sumSecondary;
		count += other.count;
	}
}
