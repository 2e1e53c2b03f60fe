/*
 * Holds integer X and Y minimum and maximum bounds tied to a Workflow.
 */
package com.BrasaLin;

public class ExtentBounds{
	protected ExtentBounds(Workflow in_mspCore)
	{
		core = in_mspCore;
		minX = -9999;
		minY = -9999;
		maxX = -9999;
		maxY = -9999;
	}
	public int minX;
	public int minY;
	public int maxX;
	public int maxY;
	final Workflow core;
}
