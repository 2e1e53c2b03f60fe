package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * The surfaces of the layer model as grids, for the grid exports (SurfaceGridBuilder, 011's
 * SegyGridExporter). loadGrid lays bins of the given sizes over the project's geometry, as far as
 * the shot and receiver stations reach, and gives each bin the mean of the named column of the
 * stations in it (the stations' positions are the columns AnalysisMenu reads them from; a bin
 * without a station holds 0). The callers all pass false as the last argument; what true asks for
 * is written nowhere, so it is not read.
 */
public class DebugTool
{
	public static BinGeometry loadGrid(double crosslineBinSize, double inlineBinSize, String column, boolean flag)
	{
		BinGeometry grid = null;
		try
		{
			AppContext context = AppContext.getInstance();
			Grid3D_Conversion project = context.gridConversion();
			Grid3D_Conversion geometry = new Grid3D_Conversion(project.m_worldCoordAtOriginX, project.m_worldCoordAtOriginY,
				project.m_inlineAtOrigin, project.m_crosslineAtOrigin, project.m_inlineIncrement, project.m_crosslineIncrement,
				inlineBinSize, crosslineBinSize, project.m_inlineAngle);
			Table_Abstract[] tables = { context.shotTable(), context.receiverTable() };
			for (int pass = 0; pass < 2; pass++)
			{
				for (Table_Abstract table : tables)
				{
					if (table == null) continue;
					int xColumn = table.column_indexOfColumn(AnalysisMenu.strings[17]);
					int yColumn = table.column_indexOfColumn(AnalysisMenu.strings[16]);
					int valueColumn = table.column_indexOfColumn(column);
					if (xColumn < 0 || yColumn < 0 || valueColumn < 0) continue;
					for (int row = 0; row < table.row_count(); row++)
					{
						double x = table.getDouble(row, xColumn);
						double y = table.getDouble(row, yColumn);
						if (pass == 0) geometry.addToRangeFinder(x, y);
						else grid.accumulate(x, y, (float) table.getDouble(row, valueColumn), 1.0f);
					}
				}
				if (pass == 0) grid = new BinGeometry(geometry);
			}
			grid.finish(0);
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
		return grid;
	}
}
