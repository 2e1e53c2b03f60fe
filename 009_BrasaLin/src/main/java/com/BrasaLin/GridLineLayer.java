/*
 * Builds and draws red grid lines across the inline/crossline extent covered by the points in two
 * database tables. rebuildLines resets the extents and lets loadExtents widen them from each
 * table. It then lays one InlineSegment per stepped crossline and one CrosslineSegment per stepped
 * inline, and converts their ends to world coordinates through the shared grid conversion. paint
 * only scales those stored world coordinates to pixels, so rebuildLines must run again when the
 * tables or the conversion change.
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

public class GridLineLayer
	implements Layer {

protected int inlineStep = 1; // only draw every nth inline
protected int crosslineStep = 1; // only draw every nth crossline

protected int minInline, maxInline, minCrossline, maxCrossline;

protected ArrayList<CrosslineSegment> crosslineLines = new ArrayList<CrosslineSegment>();
protected ArrayList<InlineSegment> inlineLines = new ArrayList<InlineSegment>();
	

public GridLineLayer(int crosslines, int inlines) {
	
	try {
	
		// The crosslines argument sets crosslineStep and inlines sets inlineStep, and each is
		// clamped to at least 1 so the stepping loops in rebuildLines always advance.
		this.inlineStep = Math.max(1, inlines);
		this.crosslineStep = Math.max(1, crosslines);
	
		this.rebuildLines();
		
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	}
}

public void rebuildLines() {

	try {
	
		inlineLines.clear();
		crosslineLines.clear();
	
		// Extents start inverted so the first loaded point sets both bounds, and with no rows they
		// stay inverted and the early return below fires.
		maxInline = Integer.MIN_VALUE;
		minInline = Integer.MAX_VALUE;
	
		maxCrossline = Integer.MIN_VALUE;
		minCrossline = Integer.MAX_VALUE;
	
		loadExtents(strings[1]);
		loadExtents(strings[0]);
	
		// no points found, nothing to draw
		if (minInline > maxInline || minCrossline > maxCrossline) return;
	
		// start at the first step multiple at or above the minimum, else at the mid-point
		int crossline = (minCrossline/crosslineStep) * crosslineStep;
	
		while (crossline < minCrossline) crossline += crosslineStep;
		// Example: min 7, max 30 and step 5 start at 5, rise to 10 and give lines at 10, 15, 20
		// and 25, since the loop stops short of the maximum. Min 7 and max 9 reach 10, above the
		// maximum, so the midpoint 8 is used. If min equals max, no line is made.
		if (crossline > maxCrossline) {
			crossline = (maxCrossline + minCrossline) / 2;
		}
	
		// one segment per crossline, spanning the inline extent
		while (crossline < maxCrossline) {
		
			InlineSegment line = new InlineSegment();
		
			// Each InlineSegment sits at one crossline and runs from minInline to maxInline.
			line.crossline = crossline; line.endInline = maxInline; line.startInline = minInline;
		
			inlineLines.add(line);
		
			crossline += crosslineStep; // step up
		}
	
		// start at the first step multiple at or above the minimum, else at the mid-point
		int inline = (minInline/inlineStep) * inlineStep;
	
		while (inline < minInline) inline += inlineStep;
		if (inline > maxInline) {
			inline = (maxInline + minInline) / 2;
		}
	
		// one segment per inline, spanning the crossline extent
		while (inline < maxInline) {
		
			CrosslineSegment line = new CrosslineSegment();
		
			line.endCrossline = maxCrossline; line.startCrossline = minCrossline; line.inline = inline;
		
			crosslineLines.add(line);
		
			inline += inlineStep; // step up
		}
		
		// add (x, y) world co-ordinates, get converter
		Grid3D_Conversion converter = AppContext.getInstance().getGridConversion();
	
		// World endpoints are computed once here, so paint only has to scale them.
		for(InlineSegment line : inlineLines) {
		
			line.x1 = converter.getWorldX(line.startInline, line.crossline);
			line.y1 = converter.getWorldY(line.startInline, line.crossline);
		
			line.x2 = converter.getWorldX(line.endInline, line.crossline);
			line.y2 = converter.getWorldY(line.endInline, line.crossline);
		}
	
		for(CrosslineSegment line : crosslineLines) {
		
			line.x1 = converter.getWorldX(line.inline, line.startCrossline);
			line.y1 = converter.getWorldY(line.inline, line.startCrossline);
		
			line.x2 = converter.getWorldX(line.inline, line.endCrossline);
			line.y2 = converter.getWorldY(line.inline, line.endCrossline);
		}
		
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	}
}
/**
 * Widens the four extent fields from one table by pushing each row's x and y into the shared
 * converter and reading back its Inline and Crossline fields, so those steps must stay in that
 * order. At most Pecos.MaxQueryRowCount rows are read, and a failure is reported and keeps the
 * extents gathered so far.
 */
protected void loadExtents(final String table) {
	
	try {
	
		Grid3D_Conversion converter = AppContext.getInstance().getGridConversion();

		String queryText = strings[4] + table;
	
		Table_Abstract data = this.getDatabase().query(table, queryText, Pecos.MaxQueryRowCount);
	
		int xColumn = data.column_indexOfColumn(strings[3]);
		int yColumn = data.column_indexOfColumn(strings[2]);
	
		for(int row = 0; row < data.row_count(); row ++) {
		
			double x = data.getDouble(row, xColumn);
			double y = data.getDouble(row, yColumn);
			
			converter.setWorldLocation(x, y);
		
			maxInline = Math.max(maxInline, converter.Inline);
			minInline = Math.min(minInline, converter.Inline);
		
			maxCrossline = Math.max(maxCrossline, converter.Crossline);
			minCrossline = Math.min(minCrossline, converter.Crossline);
		}
		
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	}
}
	
/**
 * Returns null when the AppContext lookup throws, and loadExtents then fails on the query and
 * reports it in its own handler.
 */
protected DataStore2 getDatabase() {
	
	DataStore2 rdb = null;
	
	try {
	
		rdb = AppContext.getInstance().getDatabase();
		
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	}
	
	return rdb;
}

@Override
public boolean isSelectable(int priority) {

	// i am never user selectable
	
	return false;
}
/**
 * The fixed priority 1 matches the pass number on which paint draws.
 */
@Override
public int getPriority(int zero_to_one) {
	
	return 1;
}
@Override
public void onSelect(RenderContext ac) { }

/**
 * Maps each world endpoint to pixels as world times scale plus offset, truncated to int, so x
 * 100.0 with scale 0.5 and offset 20 lands at pixel 70. Inline segments are drawn before crossline
 * segments.
 */
@Override
public void paint(RenderContext ac, int priority) {
	
	boolean If19 = DebugFlags2.flag;
	
	try {

		// only the pass matching this layer's priority is drawn
		boolean If0; if ((If0 = If19) || ac.pass == 1) {
		
			ComponentFlags cmp = ac.component;
			Graphics2D g2d = ac.graphics;

			double xScale = cmp.getXScale();
			double xOffset = cmp.getXOffset();
		
			double yScale = cmp.getYScale();
			double yOffset = cmp.getYOffset();
					
			g2d.setColor(Color.red);
		 
			g2d.setStroke(ColorUtils.lineStroke);
		
			for(InlineSegment line : inlineLines) {
			
				// draw line from p1 to p2
				int x1 = (int)((double)(line.x1  * xScale) + xOffset);
				int y1 = (int)((double)(line.y1  * yScale) + yOffset);
			
				int x2 = (int)((double)(line.x2  * xScale) + xOffset);
				int y2 = (int)((double)(line.y2  * yScale) + yOffset);
			
				g2d.drawLine(x1, y1, x2, y2);
				
				if (If0) break;
			}
			
			if (!If0) {
				for(CrosslineSegment line : crosslineLines) {
		
					// draw line from p1 to p2
					int x1 = (int)((double)(line.x1  * xScale) + xOffset);
					int y1 = (int)((double)(line.y1  * yScale) + yOffset);
			
					int x2 = (int)((double)(line.x2  * xScale) + xOffset);
					int y2 = (int)((double)(line.y2  * yScale) + yOffset);
			
					g2d.drawLine(x1, y1, x2, y2);
			
					if (If0 = If19) break;
				}
			}
		}
		
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	}
}
/**
 * Range and axis updates are ignored because the segments depend only on the tables and the grid
 * conversion.
 */
@Override
public void updateRange(Range_Double xlim, Range_Double ylim, int priority) { }

@Override
public void updateAxis(Range_Double zlim, int priority) { }
private static final String strings[];
static {
	String s[] = new String[5];
	int j = -1;
	int i = 0;
	String s1 = "";
	decode: do {
		char ac[] = s1.toCharArray();
		int k = ac.length;
		for(int l = 0; k > l; l++)
			ac[l] ^= (char)(l % 5 != 0 ? l % 5 != 1 ? l % 5 != 2 ? l % 5 != 3 ? 29 : 119 : 120 : 124 : 86);

		s[i] = (new String(ac)).intern();
		switch(j) {
		case 0:
			s1 = "";
			j = 1;
			i = 2;
			break;

		case 1:
			s1 = "";
			j = 2;
			i = 3;
			break;

		case 2:
			s1 = "";
			j = 3;
			i = 4;
			break;

		case 3:
			break decode;

		default:
			s1 = "";
			j = 0;
			i = 1;
			break;
		}
	} while(true);
	strings = s;
}
}
