/*
 * Builds a red grid overlay from the inline and crossline extent of points stored in two database
 * tables. The constructor calls rebuildLines, which resets the bounds and calls extendBounds once
 * per table to widen them. It then lays out lines at multiples of the two steps and converts each
 * line's ends to world coordinates through the application's grid conversion. paint later maps
 * those world points through the chart's scale and offset. The bounds and line lists are shared
 * state, so paint draws whatever the last rebuild produced, and failures are passed to
 * ExceptionMonitor instead of being thrown.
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

public class GridLineOverlay implements Plottable
{	
	/**
	 * Grid spacings in inline and crossline units. The constructor keeps them at 1 or more, which
	 * keeps the divisions in rebuildLines valid.
	 */
	protected int				inlineStep = 1;
	protected int				crosslineStep = 1;
	/**
	 * Extent of all points read, in inline and crossline numbers, filled by extendBounds.
	 */
	protected int				minInline;
	protected int				maxInline;
	protected int				minCrossline;
	protected int				maxCrossline;
	/**
	 * Each entry runs along the crossline direction at one fixed inline number.
	 */
	protected ArrayList<CrosslineLine> crosslineLines = new ArrayList<CrosslineLine>();
	/**
	 * Each Region2 here runs from minInline to maxInline at one fixed crossline number.
	 */
	protected ArrayList<Region2> inlineLines = new ArrayList<Region2>();
//==============================================================================================
	public GridLineOverlay(int crossStep, int inlineStep) 
	{
		try
		{		
			// Zero or negative steps become 1.
			this.inlineStep = Math.max(1, inlineStep);
			this.crosslineStep = Math.max(1, crossStep);
			
			rebuildLines();
		}
		catch(Exception e)
		{ ExceptionMonitor.add(e); }
	}
//==============================================================================================
	public void rebuildLines()
	{
		int mode = RuntimeFlags.mode;
		try
		{			
			inlineLines.clear();
			crosslineLines.clear();
			// Each maximum starts at the lowest int and each minimum at the highest, so the first
			// point read sets both. If no point is read, the bounds stay inverted, and the check
			// below catches that.
			maxInline = Integer.MIN_VALUE;
			minInline = Integer.MAX_VALUE;
			maxCrossline = Integer.MIN_VALUE;
			minCrossline = Integer.MAX_VALUE;
			
			// Both tables widen the same bounds, so the grid covers the points of both.
			extendBounds(lookupStrings[4]);
			
			extendBounds(lookupStrings[3]);
			
			/* no points found, nothing to draw */
			if(minInline > maxInline || minCrossline > maxCrossline)
				return;
			
			// Integer division rounds toward zero to a multiple of the step. For example,
			// minCrossline 103 with step 10 gives x = 100, and the loop below raises it to 110.
			// For -7 with step 5 it gives -5, which is already inside the range.
			int startStep = minCrossline / crosslineStep;
			int x = startStep * crosslineStep;
			
			/* prepare in lines */
			if(mode == 0)
			{
				// Raise x to the first multiple of the step that is not below the minimum.
				while(x < minCrossline)
					x += crosslineStep;
				
				/* no grid step inside the range: use the middle */
				if(x > maxCrossline)
					x = (maxCrossline + minCrossline) / 2;
				
				// The test is strict, so no line is placed at maxCrossline itself. For 103..130
				// with step 10, lines fall at 110 and 120. For 103..108, x becomes the midpoint
				// 105 and one line is drawn there.
				for(; x<maxCrossline; x+=crosslineStep)
				{
					// Each line spans the full inline extent at crossline x.
					Region2 newLine = new Region2();
					
					newLine.crossline = x;
					newLine.inlineEnd = maxInline;
					newLine.inlineStart = minInline;
					
					inlineLines.add(newLine);			
				}
				
				startStep = minInline / inlineStep;
			}
			else
			{
				/* flag set: at most one step and one line */
				if(x < minCrossline)
					x += crosslineStep;
				
				if(x < maxCrossline)
				{
					Region2 newLine = new Region2();
					
					newLine.crossline = x;
					newLine.inlineEnd = maxInline;
					newLine.inlineStart = minInline;
					
					inlineLines.add(newLine);
				}
				else
					startStep = minInline / inlineStep;
			}
			
			// Inline lines are placed with the same rounding. For example, minInline 47 with step
			// 20 gives 40, which is raised to 60.
			int i = startStep * inlineStep;
			if(mode == 0)
			{
				while(i < minInline)
					i += inlineStep;
				
				/* no grid step inside the range: use the middle */
				if(i > maxInline)
					i = (maxInline + minInline) / 2;
				
				// As with crosslines, no line is placed at maxInline, and a single-valued extent
				// yields none.
				for(; i<maxInline; i+=inlineStep)
				{
					CrosslineLine newLine = new CrosslineLine();
					
					newLine.crosslineEnd = maxCrossline;
					newLine.crosslineStart = minCrossline;
					newLine.inline = i;
					
					crosslineLines.add(newLine);			
				}
			}
			else
			{
				/* flag set: at most one step and one line */
				if(i < minInline)
					i += inlineStep;
				
				if(i < maxInline)
				{
					CrosslineLine newLine = new CrosslineLine();
					
					newLine.crosslineEnd = maxCrossline;
					newLine.crosslineStart = minCrossline;
					newLine.inline = i;
					
					crosslineLines.add(newLine);
					return;
				}
			}
			
			// World coordinates are only computed once both lists are complete. Each end is the
			// grid point at (inline, crossline).
			Grid3D_Conversion gc = AppContext.getInstance().gridConversion();
			
			for(Region2 l : inlineLines)
			{
				// Both ends share this line's crossline and differ only in inline number.
				l.startX = gc.getWorldX(l.inlineStart, l.crossline);
				l.startY = gc.getWorldY(l.inlineStart, l.crossline);
				
				l.endX = gc.getWorldX(l.inlineEnd, l.crossline);
				l.endY = gc.getWorldY(l.inlineEnd, l.crossline);
				
				if(mode != 0)
					return;
			}
			
			for(CrosslineLine l : crosslineLines)
			{
				// Both ends share this line's inline number and differ only in crossline.
				l.startX = gc.getWorldX(l.inline, l.crosslineStart);
				l.startY = gc.getWorldY(l.inline, l.crosslineStart);
				
				l.endX = gc.getWorldX(l.inline, l.crosslineEnd);
				l.endY = gc.getWorldY(l.inline, l.crosslineEnd);
				
				if(mode != 0)
					return;
			}
		}
		catch(Exception e)
		{ ExceptionMonitor.add(e); }
	}
//==============================================================================================
	protected void extendBounds(String tableName)
	{
		// Widens the four bounds with every point in one table. The query uses a key column built
		// from a fixed prefix plus the table name and is capped at Pecos.MaxQueryRowCount rows.
		// Each row's world X and Y are fed to the grid conversion, which turns them into an inline
		// and crossline number.
		int mode = RuntimeFlags.mode;
		try
		{
			Grid3D_Conversion gc = AppContext.getInstance().gridConversion();
			
			String keyColumn = lookupStrings[2] + tableName;
			Table_Abstract table = getDatabase().queryTable(tableName, keyColumn, Pecos.MaxQueryRowCount);
			
			// The world X and Y columns are found by name, so the table must have both.
			int xWorldIndex = table.column_indexOfColumn(lookupStrings[0]);
			int yWorldIndex = table.column_indexOfColumn(lookupStrings[1]);
			
			for(int r=0; r<table.row_count(); r++)			
			{
				double X = table.getDouble(r, xWorldIndex);
				double Y = table.getDouble(r, yWorldIndex);

				// setWorldLocation updates gc.Inline and gc.Crossline, so it must run before those
				// fields are read below.
				gc.setWorldLocation(X, Y);

				maxInline = Math.max(maxInline, gc.Inline);
				minInline = Math.min(minInline, gc.Inline);
				
				maxCrossline = Math.max(maxCrossline, gc.Crossline);
				minCrossline = Math.min(minCrossline, gc.Crossline);
				
				if(mode != 0)
					return;
			}
		}
		catch(Exception e)
		{ ExceptionMonitor.add(e); }
	}
//==============================================================================================
	protected DataSource2 getDatabase()
	{
		try {
			// A failure here gives null. The queryTable call in extendBounds then throws, and its
			// own catch reports that error.
			return AppContext.getInstance().getDataStore();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return null;		
		}
	}
//==============================================================================================
	@Override
	public boolean isActive(int z)
	{
		// The overlay reports itself inactive for every z and asks for a single paint pass.
		return false;
	}
//==============================================================================================
	@Override
	public int getPassCount(int z)
	{
		return 1;
	}
//==============================================================================================
	@Override
	public void paintOverlay(PaintContext p)
	{
	}
//==============================================================================================
	@Override
	public void zoomChanged(Range_Double zoomWorldX, Range_Double zoomWorldY, int Z)
	{
	}
//==============================================================================================
	@Override
	public void extentChanged(Range_Double screenExtent, int Z)
	{
	}
//==============================================================================================
	@Override
	public void paint(PaintContext p, int z)
	{
		int mode = RuntimeFlags.mode;
		try
		{
			// In mode 0, drawing happens only on pass 1.
			if(mode == 0 && p.pass != 1)
				return;
			
			Chart settings = p.chart;
			Graphics2D G = p.graphics;
			double Sx = settings.getScaleX();
			double Ox = settings.getOffsetX();
			double Sy = settings.getScaleY();
			double Oy = settings.getOffsetY();
			
			// Every grid line is drawn in red with the medium stroke.
			G.setColor(Color.red);
			G.setStroke(StrokeStyles.mediumStroke);
			
			for(Region2 l : inlineLines)
			{
				// Screen position is scale times world value plus offset, cut to an int. For
				// example, Sx 2, X 10.6 and Ox 5 give 26.2, which is drawn at 26.
				int x1 = (int)(Sx * l.startX + Ox);
				int y1 = (int)(Sy * l.startY + Oy);
				int x2 = (int)(Sx * l.endX + Ox);
				int y2 = (int)(Sy * l.endY + Oy);
				
				G.drawLine(x1, y1, x2, y2);
				
				if(mode != 0)
					return;
			}
			
			for(CrosslineLine l : crosslineLines)
			{
				int x1 = (int)(Sx * l.startX + Ox);
				int y1 = (int)(Sy * l.startY + Oy);
				int x2 = (int)(Sx * l.endX + Ox);
				int y2 = (int)(Sy * l.endY + Oy);

				G.drawLine(x1, y1, x2, y2);
				
				if(mode != 0)
					return;
			}
		}
		catch(Exception e)
		{ ExceptionMonitor.add(e); }
	}
//==============================================================================================
	private static final String[] lookupStrings;
	static
	{
		String[] encoded = { "", "", "", "", "" };
		String stringTable[] = new String[encoded.length];
		// Each string is rebuilt by XORing every character with one of five constants picked by
		// its position modulo 5.
		for (int index = 0; index < encoded.length; index++)
		{
			char data[] = encoded[index].toCharArray();
			for (int i = 0, imax = data.length; i < imax; i++)
			{
				char cipher = data[i];
				switch (i % 5) {
					case 0: cipher ^= 0x27; break;
					case 1: cipher ^= 0x77; break;
					case 2: cipher ^= 0x26; break;
					case 3: cipher ^= 0x6F; break;
					default: cipher ^= 0xC;
				}
				data[i] = cipher;
			}
			stringTable[index] = new String(data).intern();
		}
		lookupStrings = stringTable;
	}
//==============================================================================================
}
