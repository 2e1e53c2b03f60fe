package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

import java.util.ArrayList;

/**
 * The project's layered model as LineProfileRenderer draws it in section: the layers the shot table
 * holds (ColumnSource), and for each layer from the surface (0) to the last one, its velocity (the
 * colour of the layer) and its elevation (the top of the layer) over the survey.
 */
public class ProjectData
{
	protected int lastLayer;
	protected ArrayList<LayerGrid> valueGrids = new ArrayList<LayerGrid>();
	protected ArrayList<LayerGrid> heightGrids = new ArrayList<LayerGrid>();

	public ProjectData(AppContext app) throws Exception
	{
		lastLayer = app.getColumnSource().getColumnCount();
		for (int layer = 0; layer <= lastLayer; layer++)
		{
			valueGrids.add(new LayerGrid(Pecos.getColNameVel(layer)));
			heightGrids.add(new LayerGrid(Pecos.getColNameElev(layer)));
		}
	}

	/** The deepest layer (0: the project holds no layer). */
	public int getLastLayer() { return lastLayer; }

	/** Each layer's velocity, by layer. */
	public ArrayList<LayerGrid> getValueGrids() { return valueGrids; }

	/** Each layer's top elevation, by layer. */
	public ArrayList<LayerGrid> getHeightGrids() { return heightGrids; }
}
