/*
 * Holds a chart's solver parameters, defaulting to offset 0, tolerance 1e-7 and maximum value
 * 3000.
 */
package com.BrasaLin;

public class SolverSettings 
{
	public double offset;
	public double tolerance;
	public double maxValue;
	
	final Chart chart;
	
	protected SolverSettings(final Chart chart)
	{
		this.chart = chart;
		offset = 0.0;
		tolerance = 0.0000001;
		maxValue = 3000.0;
	}
}
