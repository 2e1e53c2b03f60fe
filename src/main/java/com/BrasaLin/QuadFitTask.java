package com.BrasaLin;

/**
 * Writes into a column of the trace table the parabola through the three points (xValues[i], yValues[i]),
 * taken at each trace's value of the input column. The first point's y is 0 unless set.
 */
public class QuadFitTask extends LinearFitTask
{
	public double[] xValues = new double[3];
	public double[] yValues = new double[3];

	/** The parabola's value at x (Lagrange's form through the three points). */
	@Override
	public double valueAt(double x)
	{
		double sum = 0;
		for (int i = 0; i < 3; i++)
		{
			double term = yValues[i];
			for (int j = 0; j < 3; j++)
				if (j != i)
					term *= (x - xValues[j]) / (xValues[i] - xValues[j]);
			sum += term;
		}
		return sum;
	}
}
