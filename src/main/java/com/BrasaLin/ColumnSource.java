package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

/**
 * The refraction layers of the project, as its shot table holds them: a layer is there when the
 * table has its delay-time or its velocity column.
 */
public class ColumnSource
{
	/** Layers a project may hold. */
	public static final int MAX_LAYERS = 9;

	final Table_Abstract shotTable;

	public ColumnSource(Table_Abstract shotTable)
	{
		this.shotTable = shotTable;
	}

	/** The number of layers: the highest layer whose column the shot table holds (0: none). */
	public int getColumnCount()
	{
		int count = 0;
		for (int layer = 1; shotTable != null && layer <= MAX_LAYERS; layer++)
		{
			if (shotTable.column_exists(Pecos.getColNameDT(layer)) || shotTable.column_exists(Pecos.getColNameVel(layer)))
			{
				count = layer;
			}
		}
		return count;
	}
}
