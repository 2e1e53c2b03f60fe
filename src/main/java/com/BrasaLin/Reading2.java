/*
 * A value with lower and upper bounds for a Chart, invalid until a caller sets valid.
 */
package com.BrasaLin;

public class Reading2
{

	public Reading2(Chart parent) {
		chart = parent;
		valid = false;
	}

	public double value;
	public double lower;
	public double upper;
	public boolean valid;
	final Chart chart;
}
