/*
 * Holds one chart axis's numeric range, step, grid line and column counts, and auto and fixed
 * flags.
 */
package com.BrasaLin;

public class AxisRange {

	public double minimum;
	public double maximum;
	public boolean auto;
	public double step;
	public boolean fixed;
	public int lines;
	public int columns;
	
	final ChartFrame parent;

	protected AxisRange(ChartFrame parent){
		this.parent = parent;
		auto = false;
		fixed = false;
	}
	
}
