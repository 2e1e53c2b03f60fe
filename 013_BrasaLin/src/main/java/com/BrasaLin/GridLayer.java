/*
 * Draws a red grid across the points of two data tables. rebuildGrid reads both tables and
 * projects each row through the shared canvas to get integer bounds. It then places lines on
 * multiples of the cell size inside those bounds and caches each line's screen ends. paint maps
 * those cached ends through the current view's scale and offset, so the lines change only when
 * rebuildGrid runs again.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import com.Change;
import com.ColumnUtil;
import com.DataTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.MainCanvas3;

public class GridLayer implements SeriesView 
{
	protected int cellWidth = 1;
	protected int cellHeight = 1;

	protected int minX, maxX, minY, maxY;

	protected ArrayList<SampleStats> verticalLines = new ArrayList<SampleStats>();
	protected ArrayList<Summary> horizontalLines = new ArrayList<Summary>();


	/**
	 * Takes height before width. Values below 1 become 1, so rebuildGrid neither divides by zero
	 * nor loops without advancing.
	 */
	public GridLayer(int height, int width)
	{
		try 
		{
			cellWidth = Math.max(1, width);
			cellHeight = Math.max(1, height);

			rebuildGrid();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	public void rebuildGrid()
	{
		try 
		{
			horizontalLines.clear();
			verticalLines.clear();

			// Inverted start bounds let the first point set both ends. With no rows they stay
			// inverted, and the check below returns with both lists empty.
			maxX = Integer.MIN_VALUE;
			minX = Integer.MAX_VALUE;
			maxY = Integer.MIN_VALUE;
			minY = Integer.MAX_VALUE;

			loadBounds(strings[3]);
			loadBounds(strings[4]);

			// no points found, nothing to draw
			if (minX > maxX || minY > maxY) {return;}

			// first line on the cell raster at or past the minimum; the middle if that passes the maximum
			int y = (minY / cellHeight) * cellHeight;
			// Division truncates toward zero, so for positive minY the start may fall short and
			// one step fixes it: minY 7 with cell 5 gives 5, then 10. For minY -7 it gives -5,
			// which is already inside.
			while (y < minY) {y += cellHeight;}
			if (y > maxY) {y = (maxY + minY) / 2;}
			// Lines stay strictly below maxY: minY 7, maxY 23 and cell 5 yield 10, 15 and 20.
			for (; y < maxY; y += cellHeight)
			{
				Summary s = new Summary();
				s.y = y;
				s.x2 = maxX;
				s.x1 = minX;

				horizontalLines.add(s);
			}

			int x = (minX / cellWidth) * cellWidth;
			while (x < minX) {x += cellWidth;}
			if (x > maxX) {x = (maxX + minX) / 2;}
			for (; x < maxX; x += cellWidth)
			{
				SampleStats s = new SampleStats();
				s.y2 = maxY;
				s.y1 = minY;
				s.x = x;

				verticalLines.add(s);
			}

			// Screen ends are computed once here, so paint only has to apply the view transform.
			MainCanvas3 mc = AppContext.getInstance().getCanvas();

			for (Summary s : horizontalLines)
			{
				s.screenX1 = mc.screenX(s.x1, s.y);
				s.screenY1 = mc.screenY(s.x1, s.y);
				s.screenX2 = mc.screenX(s.x2, s.y);
				s.screenY2 = mc.screenY(s.x2, s.y);
			}

			for (SampleStats s : verticalLines)
			{
				s.screenX1 = mc.screenX(s.x, s.y1);
				s.screenY1 = mc.screenY(s.x, s.y1);
				s.screenX2 = mc.screenX(s.x, s.y2);
				s.screenY2 = mc.screenY(s.x, s.y2);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Widens the bounds with every row of one table, using the columns named by strings entries 2
	 * and 1 as x and y. project leaves its result in projectedX and projectedY, which are read
	 * straight after each call. A failure partway through a table keeps the bounds gathered so
	 * far.
	 */
	protected void loadBounds(String tableName)
	{
		try 
		{
			MainCanvas3 c = AppContext.getInstance().getCanvas();

			String alias = strings[0] + tableName;
			DataSource ds = getDataSource();
			DataTable dt = ds.loadTable(tableName, alias, ColumnUtil.DEFAULT);

			int columnX = dt.getColumnIndex(strings[2]);
			int columnY = dt.getColumnIndex(strings[1]);

			for (int r = 0; r < dt.getRowCount(); r += 1)
			{
				double X = dt.getDouble(r, columnX);
				double Y = dt.getDouble(r, columnY);

				c.project(X, Y);

				maxX = Math.max(maxX, c.projectedX);
				minX = Math.min(minX, c.projectedX);

				maxY = Math.max(maxY, c.projectedY);
				minY = Math.min(minY, c.projectedY);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Returns null if the lookup throws; loadBounds then fails on the null and logs that error.
	 */
	protected DataSource getDataSource()
	{
		try
		{
			AppContext c = AppContext.getInstance();
			return c.getDataSource();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return null;
	}


	@Override
	public boolean isHidden(int Index) {return false;}

	@Override
	public void onLink(Change Source, Change Target, int ID) {}

	@Override
	public void onSelect(Change s, int ID) {}

	@Override
	public int getPriority(int Index) {return 1;}


	/**
	 * Draws only in phase 1. Each end is scaled, offset and truncated per axis: scale 2 and offset
	 * 10 map screen x 15 to 40.
	 */
	@Override
	public void paint(KeyEventData data, int index) 
	{
		try 
		{
			if (data.phase == 1)
			{
				TitleView bounds = data.view;
				Graphics2D g = data.graphics;

				double viewScaleX = bounds.getScaleX();
				double viewOffsetX = bounds.getOffsetX();
				double viewScaleY = bounds.getScaleY();
				double viewOffsetY = bounds.getOffsetY();

				
				int gridX1, gridX2, gridY1, gridY2;

				g.setColor(Color.red);
				g.setStroke(StrokeStyles.lineStroke);

				for (Summary s : horizontalLines)
				{
					gridX1 = (int) (viewScaleX * s.screenX1 + viewOffsetX);
					gridY1 = (int) (viewScaleY * s.screenY1 + viewOffsetY);
					gridX2 = (int) (viewScaleX * s.screenX2 + viewOffsetX);
					gridY2 = (int) (viewScaleY * s.screenY2 + viewOffsetY);

					g.drawLine(gridX1, gridY1, gridX2, gridY2);
				}

				for (SampleStats s : verticalLines)
				{
					gridX1 = (int) (viewScaleX * s.screenX1 + viewOffsetX);
					gridY1 = (int) (viewScaleY * s.screenY1 + viewOffsetY);
					gridX2 = (int) (viewScaleX * s.screenX2 + viewOffsetX);
					gridY2 = (int) (viewScaleY * s.screenY2 + viewOffsetY);

					g.drawLine(gridX1, gridY1, gridX2, gridY2);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}


	private static final String[] strings = decode(
			"", "", "", "", "");


	// strings are stored XOR-encoded with a five character key
	private static String[] decode(String... encoded)
	{
		String[] decoded = new String[encoded.length];

		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();

			for (int k = 0; k < chars.length; k++)
			{
				int key;
				// Character k takes the key for k % 5, so index 5 reuses the first key.
				switch (k % 5)
				{
					case 0:
						key = 31;
						break;
					case 1:
						key = 126;
						break;
					case 2:
						key = 1;
						break;
					case 3:
						key = 85;
						break;
					default:
						key = 36;
						break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}

			decoded[n] = new String(chars).intern();
		}

		return decoded;
	}
}
