/*
 * Holds the line and trace index span and the X and Y coordinate limits of an AnalysisWindow's
 * view.
 */
package com.BrasaLin;

public class ViewBounds
{
	final AnalysisWindow owner;

	public ViewBounds( AnalysisWindow seismicWindow )
	{
		owner = seismicWindow;
	}

	protected int firstLine;
	protected int lastLine;
	protected int firstTrace;
	protected int lastTrace;
	protected double minX;
	protected double maxX;
	protected double minY;
	protected double maxY;

}
