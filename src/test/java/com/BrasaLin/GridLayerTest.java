package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** GridLayer: the grid lines over the extent of the project's stations. */
public class GridLayerTest
{
	@Test(timeout = 10000)
	public void stationsThatCannotBeReadGiveNoLines() throws Exception
	{
		// a project database that is not connected: neither series gives a row
		AppContext2 app = AppContext2.getInstance();
		app.database = new DataSource2();
		app.databaseName = app.getProjectName();
		try
		{
			GridLayer layer = new GridLayer(10, 10);
			assertTrue(layer.segments.isEmpty() && layer.gridLines.isEmpty());
		}
		finally
		{
			app.database = null;
			app.databaseName = null;
		}
	}
}
