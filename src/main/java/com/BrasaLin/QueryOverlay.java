package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics2D;

/** A chart layer of the rows a query returned: a marker for each row at (filter field, data field); rows whose data value lies
beyond the limit (when the limit is above 0) are left out. */
public class QueryOverlay implements ChartLayer
	{
	public boolean active = false;
	public int markerSize = 3;
	public double limit = 0;
	public Color color = Color.black;
	protected Table_Abstract table;
	protected String filterField = "";
	protected String dataField = "";

	public void setTable(Table_Abstract table) { this.table = table; }
	public void setFilterField(String field) { filterField = field; }
	public void setDataField(String field) { dataField = field; }

	/** Whether the row is drawn: the layer is active, both values are numbers, and the data value is within the limit. */
	public boolean accepts(int row) throws Exception
		{
		int x = table.column_indexOfColumn(filterField), y = table.column_indexOfColumn(dataField);
		if (!active || x < 0 || y < 0 || !table.canConvertToDouble(row, x) || !table.canConvertToDouble(row, y))
			return false;
		return limit <= 0 || Math.abs(table.getDouble(row, y)) <= limit;
		}

	@Override
	public double[] bounds()
		{
		try
			{
			double[] range = null;
			int x = table == null ? -1 : table.column_indexOfColumn(filterField), y = table == null ? -1 : table.column_indexOfColumn(dataField);
			for (int row = 0; x >= 0 && y >= 0 && row < table.row_count(); row++)
				{
				if (!accepts(row))
					continue;
				double vx = table.getDouble(row, x), vy = table.getDouble(row, y);
				if (range == null)
					range = new double[] { vx, vx, vy, vy };
				range[0] = Math.min(range[0], vx);
				range[1] = Math.max(range[1], vx);
				range[2] = Math.min(range[2], vy);
				range[3] = Math.max(range[3], vy);
				}
			return range;
			}
		catch (Exception e)
			{
			return null;
			}
		}

	@Override
	public void draw(Graphics2D g, ChartPlot plot)
		{
		try
			{
			if (table == null)
				return;
			int x = table.column_indexOfColumn(filterField), y = table.column_indexOfColumn(dataField);
			g.setColor(color);
			for (int row = 0; row < table.row_count(); row++)
				if (accepts(row))
					g.fillOval(plot.pixelX(table.getDouble(row, x)) - markerSize / 2, plot.pixelY(table.getDouble(row, y)) - markerSize / 2, markerSize, markerSize);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
