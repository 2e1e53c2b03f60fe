package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

import java.awt.geom.Line2D;

/**
 * The profile that ContourRenderer (014) draws the near-surface velocities along: the section line (profileLine,
 * from x1, y1 to x2, y2) and the surface it stands on (surface.valueAt(x, y): the stations' surface elevation, Elev0,
 * gridded over the project's bins). Written from that caller; no part declares it.
 */
public class Plot
{
	public BinGeometry surface;
	public Line2D.Double profileLine = new Line2D.Double();

	/** The surface of the open project, gridded on bins of the given size. */
	public Plot(double cellSize) throws Exception
	{
		surface = CodeValidator.createGrid(cellSize, cellSize, Pecos.getColNameElev(0), false);
	}
}
