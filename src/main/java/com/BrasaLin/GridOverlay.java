/*
 * Builds and paints a red grid of inline and crossline lines on the map. rebuild reads the world
 * x/y of every row in two tables and converts each to inline/crossline to find the extents. It
 * then places lines at multiples of the steps, starting from the first multiple at or past each
 * minimum, and converts their endpoints back to world coordinates. paint maps those endpoints to
 * pixels with the chart's scale and offset. The two segment lists are shared state: rebuild clears
 * and refills them and paint only reads them, so rebuild must run again whenever the steps or the
 * data change.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Draws the grid overlay in the map.
 */
public class GridOverlay implements Plottable
{

	// instance data //
	protected int inlineStep = 1;
	protected int crosslineStep = 1;
	protected int minInline;
	protected int maxInline;
	protected int minCrossline;
	protected int maxCrossline;
	protected ArrayList<CrosslineSegment> crosslineSegments = new ArrayList<CrosslineSegment>();
	protected ArrayList<InlineSegment> inlineSegments = new ArrayList<InlineSegment>();

	// constants //
	private static final String[] strings = decode(new String[] {
		"", "", "", "", ""
			});

	/**
	 * Builds a GridOverlay with the given grid spacing.
	 * @param crosslineSpacing
	 * @param inlineSpacing
	 */
	public GridOverlay(int crosslineSpacing, int inlineSpacing)
	{
		try
		{
			// Clamping the steps to at least 1 keeps the stepping loops advancing and avoids
			// dividing by zero.
			inlineStep = Math.max(1, inlineSpacing);
			crosslineStep = Math.max(1, crosslineSpacing);
			rebuild();
		}
		catch (Exception ex)
		{
			// Errors are recorded and swallowed, so the overlay keeps whatever segments were built
			// before the failure.
			ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Recreates the grid.  Call when step values change.
	 */
	public void rebuild()
	{
		// A nonzero flowMode makes each loop below stop after its first pass, and some of them
		// return from rebuild entirely. A value of 0 gives the full build.
		int strict = ControlFlags.flowMode;

		try
		{
			// clear grid segments //
			inlineSegments.clear();
			crosslineSegments.clear();
			// find grid extents //
			maxInline = Integer.MIN_VALUE;
			// Extremes start inverted so the first row read sets both min and max. If no row is
			// read, min stays above max and the check below returns with empty lists.
			minInline = Integer.MAX_VALUE;
			maxCrossline = Integer.MIN_VALUE;
			minCrossline = Integer.MAX_VALUE;
			expandExtents(strings[0]);
			expandExtents(strings[1]);
			// no points found, nothing to draw //
			if (minInline > maxInline || minCrossline > maxCrossline)
				return;

			// number of steps to the first line //
			int base = minCrossline / crosslineStep;

			// build crossline lines //
			{
				// Integer division truncates toward zero. For example, minCrossline 7 with step 5
				// gives base 1 and a start of 5, and the loop then advances to 10, the first
				// multiple not below the minimum.
				int iCrossline = base * crosslineStep;
				while (iCrossline < minCrossline)
				{
					iCrossline += crosslineStep;
					if (strict != 0)
						break;
				}
				// If no multiple lies in range, one line goes at the midpoint. For example, min
				// 11, max 14 and step 5 give 15 > 14, so the line is placed at 12.
				if ((strict == 0) && (iCrossline > maxCrossline))
					iCrossline = (maxCrossline + minCrossline) / 2;
				boolean stoppedEarly = false;
				// The strict less-than means no line is drawn exactly at maxCrossline. Each
				// InlineSegment sits at a fixed crossline and spans minInline to maxInline.
				while ((iCrossline < maxCrossline))
				{
					InlineSegment seg = new InlineSegment();
					seg.crossline = iCrossline;
					seg.endInline = maxInline;
					seg.startInline = minInline;
					inlineSegments.add(seg);
					iCrossline += crosslineStep;
					if (strict != 0)
					{
						stoppedEarly = true;
						break;
					}
				}
				// base is reused here and reset for the inline direction.
				if (!stoppedEarly)
					base = minInline / inlineStep;
			}

			// build inline lines //
			{
				int iInline = base * inlineStep;
				while (iInline < minInline)
				{
					iInline += inlineStep;
					if (strict != 0)
						break;
				}
				if ((strict == 0) && (iInline > maxInline))
					iInline = (maxInline + minInline) / 2;
				// Each CrosslineSegment sits at a fixed inline and spans the full crossline range.
				while ((iInline < maxInline))
				{
					CrosslineSegment seg = new CrosslineSegment();
					seg.endCrossline = maxCrossline;
					seg.startCrossline = minCrossline;
					seg.inline = iInline;
					crosslineSegments.add(seg);
					iInline += inlineStep;
					if (strict != 0)
						return;
				}
			}

			// calculate world locations //
			Grid3D_Conversion conversion = AppContext.current().gridConversion();
			// Endpoints are converted to world x/y once here, so paint needs only a linear
			// transform per point.
			for (InlineSegment seg : inlineSegments)
			{
				seg.startX = conversion.getWorldX(seg.startInline, seg.crossline);
				seg.startY = conversion.getWorldY(seg.startInline, seg.crossline);
				seg.endX = conversion.getWorldX(seg.endInline, seg.crossline);
				seg.endY = conversion.getWorldY(seg.endInline, seg.crossline);
				if (strict != 0)
					return;
			}
			for (CrosslineSegment seg : crosslineSegments)
			{
				seg.startX = conversion.getWorldX(seg.inline, seg.startCrossline);
				seg.startY = conversion.getWorldY(seg.inline, seg.startCrossline);
				seg.endX = conversion.getWorldX(seg.inline, seg.endCrossline);
				seg.endY = conversion.getWorldY(seg.inline, seg.endCrossline);
				if (strict != 0)
					return;
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Examines the selected table; expands minima and maxima to its values.
	 * @param tableName
	 */
	protected void expandExtents(String tableName)
	{
		int strict = ControlFlags.flowMode;
		try
		{
			Grid3D_Conversion conversion = AppContext.current().gridConversion();
			{
				String qry = strings[4] + tableName;
				// If dataService returns null, this call throws and the catch records it, leaving
				// the extents unchanged for this table.
				Table_Abstract table = dataService().query(
					tableName, qry, Pecos.MaxQueryRowCount);	
				int xColumn = table.column_indexOfColumn(strings[2]);
				int yColumn = table.column_indexOfColumn(strings[3]);

				for (int iRow=0; iRow < table.row_count(); iRow++)
				{
					double xWorld = table.getDouble(iRow, xColumn);
					double yWorld = table.getDouble(iRow, yColumn);
					// setWorldLocation fills the conversion's Inline and Crossline fields. That
					// object is shared, so they must be read straight after this call.
					conversion.setWorldLocation(xWorld, yWorld);
					maxInline = Math.max(maxInline, conversion.Inline);
					minInline = Math.min(minInline, conversion.Inline);
					maxCrossline = Math.max(maxCrossline, conversion.Crossline);
					minCrossline = Math.min(minCrossline, conversion.Crossline);
					if (strict != 0)
						break;
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Returns the application's data source, or null if it cannot be
	 * retrieved.
	 */
	protected DataSource2 dataService()
	{
		try
		{
			// Any failure is recorded, and the method falls through to return null.
			return AppContext.current().currentDataStore();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
		return null;
	}


	/**
	 * Returns false.
	 */
	@Override
	public boolean handlesPaintOrder(int paintOrder)
	{
		return false;
	}


	/**
	 * Returns 1.
	 */
	@Override
	public int getPaintRank(int paintOrder)
	{
		return 1;
	}


	/**
	 * Draws the grid.
	 */
	@Override
	public void paint(PaintContext context, int paintOrder)
	{
		int strict = ControlFlags.flowMode;
		try
		{
			// Only pass 1 draws; every other pass returns at once.
			if (strict == 0)
				if (context.pass != 1)
					return;
			Chart trans = context.chart;
			Graphics2D g = context.graphics;
			// Pixel = scale * world + offset, truncated to int. For example, scale 2, offset 10
			// and world 3 give pixel 16.
			double xWorld_A = trans.getXScale();
			double xWorld_B = trans.getXOffset();
			double yWorld_A = trans.getYScale();
			double yWorld_B = trans.getYOffset();

			// paint segments //
			g.setColor(Color.red);
			// Colour and stroke are set once and apply to every segment drawn below.
			g.setStroke(RenderStyles.strokeWidth2);
			for (InlineSegment seg : inlineSegments)
			{
				int xPtA = (int) (xWorld_A * seg.startX + xWorld_B);
				int yPtA = (int) (yWorld_A * seg.startY + yWorld_B);
				int xPtB = (int) (xWorld_A * seg.endX + xWorld_B);
				int yPtB = (int) (yWorld_A * seg.endY + yWorld_B);
				g.drawLine(xPtA, yPtA, xPtB, yPtB);
				if (strict != 0)
					return;
			}
			for (CrosslineSegment seg : crosslineSegments)
			{
				int xPtA = (int) (xWorld_A * seg.startX + xWorld_B);
				int yPtA = (int) (yWorld_A * seg.startY + yWorld_B);
				int xPtB = (int) (xWorld_A * seg.endX + xWorld_B);
				int yPtB = (int) (yWorld_A * seg.endY + yWorld_B);
				g.drawLine(xPtA, yPtA, xPtB, yPtB);
				if (strict != 0)
					return;
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Empty method.
	 */
	@Override
	public void setRanges(Range_Double inlineRange, Range_Double crosslineRange, int paintOrder)
	{
	}


	/**
	 * Empty method.
	 */
	@Override
	public void setRange(Range_Double measureRange, int paintOrder)
	{
	}


	/**
	 * Empty method.
	 */
	@Override
	public void prepare(PaintContext plan)
	{
	}


	/**
	 * Decodes the XOR-encoded string constants.
	 */
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int ii = 0; ii < encoded.length; ii++)
		{
			char[] chars = encoded[ii].toCharArray();
			for (int jj = 0; jj < chars.length; jj++)
			{
				int mask;
				switch (jj % 5)
				{
					case 0: mask = 69; break;
					case 1: mask = 12; break;
					case 2: mask = 105; break;
					case 3: mask = 110; break;
					default: mask = 61; break;
				}
				chars[jj] = (char) (chars[jj] ^ mask);
			}
			decoded[ii] = new String(chars).intern();
		}
		return decoded;
	}
}
