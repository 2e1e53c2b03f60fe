package com.BrasaLin;

import java.util.ArrayList;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

/**
 * The open project's near-surface velocity model, as the tomography runners, the cross-section plot and the cursor
 * readouts read it: for each layer boundary k (0 is the surface, up to the project's layer count) an elevation grid
 * and a velocity grid, gridded over the stations from the shot and receiver tables' layer columns
 * (Pecos.getColNameElev(k), Pecos.getColNameVel(k)). Layer k lies between boundary k and boundary k + 1; the last
 * layer is the half-space below the last boundary.
 */
public class VelocityModel
{
	/** Velocity of the point last evaluated (-1 where the model has none). */
	public double velocity = -1.0;
	/** Layer of the point last evaluated (-1 above the surface or outside the model). */
	public int layer = -1;

	protected ArrayList<BinGeometry> elevationGrids = new ArrayList<BinGeometry>();
	protected ArrayList<BinGeometry> velocityGrids = new ArrayList<BinGeometry>();
	protected float[] depths = new float[] { 0.0f };
	/** Elevation of the point last evaluated: velocityAt and levelAt read the model at it. */
	protected double elevation = 0.0;

	// --------------------------------------------------------------------------------------------------------------
	/** Grids the model from the open project's station tables, on bins of the given size. */
	public VelocityModel(double cellSize)
	{
		try
		{
			int count = AppContext.getProject().getLayerCount();
			for (int k = 0; k <= count; k++)
			{
				elevationGrids.add(CodeValidator.createGrid(cellSize, cellSize, Pecos.getColNameElev(k), false));
				velocityGrids.add(CodeValidator.createGrid(cellSize, cellSize, Pecos.getColNameVel(k), false));
			}
			depths = new float[count + 1];
			float[][] surface = elevationGrids.get(0).getValues();
			for (int k = 1; k <= count; k++)
			{
				float[][] boundary = elevationGrids.get(k).getValues();
				for (int i = 0; i < surface.length; i++)
					for (int j = 0; j < surface[i].length; j++)
						depths[k] = Math.max(depths[k], surface[i][j] - boundary[i][j]);
			}
			elevation = count >= 0 && surface.length > 0 && surface[0].length > 0 ? surface[0][0] : 0.0;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	// --------------------------------------------------------------------------------------------------------------
	/** Number of layers below the first (the last boundary's index). */
	public int getLayerCount() { return elevationGrids.size() - 1; }

	/** The velocity grid of each boundary's layer, from the surface down. */
	public ArrayList<BinGeometry> getZGrids() { return velocityGrids; }

	/** The elevation grid of each boundary, from the surface down. */
	public ArrayList<BinGeometry> getYGrids() { return elevationGrids; }

	/** The greatest depth below the surface that each boundary reaches (0 for the surface). */
	public float[] getDepths() { return depths; }

	// --------------------------------------------------------------------------------------------------------------
	/**
	 * Finds the layer at (x, y, z) and its velocity (velocity, layer). Above the surface the first layer's velocity is
	 * taken when aboveSurface is set (else none), below the last boundary the half-space's when belowBase is set (else
	 * none); outside the gridded area there is none.
	 */
	public void evaluate(double x, double y, double z, boolean aboveSurface, boolean belowBase)
	{
		velocity = -1.0;
		layer = -1;
		elevation = z;
		try
		{
			if (elevationGrids.isEmpty() || elevationGrids.get(0).binIndex(x, y, 0.0) == 0)
				return;
			int last = getLayerCount();
			if (z > elevationGrids.get(0).valueAt(x, y))
			{
				if (aboveSurface)
					layer = 0;
			}
			else if (z <= elevationGrids.get(last).valueAt(x, y))
			{
				if (belowBase)
					layer = last;
			}
			else
			{
				for (int k = 0; k < last && layer < 0; k++)
					if (z <= elevationGrids.get(k).valueAt(x, y) && z > elevationGrids.get(k + 1).valueAt(x, y))
						layer = k;
			}
			if (layer >= 0)
				velocity = velocityGrids.get(layer).valueAt(x, y);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Velocity at (x, y) at the elevation last evaluated (-1 where the model has none). */
	public double velocityAt(double x, double y)
	{
		evaluate(x, y, elevation, false, true);
		return velocity;
	}

	/** Layer at (x, y) at the elevation last evaluated (-1 where the model has none). */
	public int levelAt(double x, double y)
	{
		evaluate(x, y, elevation, false, true);
		return layer;
	}
}
