package com.BrasaLin;

/** Three six-element value buffers belonging to a Config3. */
public class DoubleBuffers
{
	final Config3 owner;
	public double xValues[];
	public double yValues[];
	public double zValues[];

	protected DoubleBuffers(Config3 c)
	{
		owner = c;
		xValues = new double[6];
		yValues = new double[6];
		zValues = new double[6];
	}
}
