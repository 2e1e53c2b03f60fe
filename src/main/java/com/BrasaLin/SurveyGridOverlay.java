/*
 * Computes and draws a grid of constant-crossline and constant-inline segments over the survey
 * extent. rebuildGrid resets the bounds and has loadBounds widen them from the X/Y points of two
 * queried tables, each point converted to inline and crossline. It then steps through aligned
 * crossline and inline values to create segments and converts their endpoints to world
 * coordinates. attachTraceAt later maps those coordinates through the chart's scale and offset and
 * draws them in red. Exceptions go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Overlay that draws the inline and crossline grid covering the survey.
 */
public class SurveyGridOverlay implements TraceBinder {
	
	/**
	 * Used by rebuildGrid as the step between drawn inlines; kept at least 1.
	 */
	protected int minInline = 1;
	/**
	 * Used as the step between drawn crosslines; kept at least 1.
	 */
	protected int inlineSpacing = 1;
	/**
	 * Smallest inline found by loadBounds. Together with maxInline, minCrossline and maxCrossline,
	 * it forms the survey extent.
	 */
	protected int minInline2;
	protected int maxInline;
	protected int minCrossline;
	protected int maxCrossline;
	protected java.util.ArrayList<CrosslineSegment> inlineLines = new java.util.ArrayList<CrosslineSegment>();
	protected java.util.ArrayList<InlineSegment> crosslineLines = new java.util.ArrayList<InlineSegment>();
	
	public SurveyGridOverlay(int spacing, int minInline) {	
		try {
			// Clamping both steps to 1 or more avoids division by zero and keeps the stepping
			// loops in rebuildGrid moving forward.
			this.minInline = Math.max(1, minInline);
			this.inlineSpacing = Math.max(1, spacing);
			this.rebuildGrid();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public void rebuildGrid() {
		try {
			boolean flag = (ExceptionMonitor.a != 0);
			this.crosslineLines.clear();
			this.inlineLines.clear();
			// Each bound starts at the opposite extreme, so the first loaded point sets it. If no
			// point is loaded, min stays above max and the check below returns with both lists
			// empty.
			this.maxInline = Integer.MIN_VALUE;
			this.minInline2 = Integer.MAX_VALUE;
			this.maxCrossline = Integer.MIN_VALUE;
			this.minCrossline = Integer.MAX_VALUE;
			loadBounds(SurveyGridOverlay.decodedStrings[1]);
			loadBounds(SurveyGridOverlay.decodedStrings[0]);
			// no points found, nothing to draw
			if (this.minInline2 > this.maxInline || this.minCrossline > this.maxCrossline)
				return;
			// Integer division rounds the lowest crossline down to a multiple of the step for
			// non-negative values. For example, minCrossline 17 with spacing 5 gives 15, which the
			// loop then raises to 20.
			int quotient = this.minCrossline / this.inlineSpacing;
			int crossline = this.inlineSpacing * quotient;
			if (flag) {
				if (crossline < this.minCrossline)
					crossline += this.inlineSpacing;
			} else {
				while (crossline < this.minCrossline)
					crossline += this.inlineSpacing;
				// no aligned crossline inside the survey: use the middle one
				if (crossline > this.maxCrossline)
					crossline = (this.maxCrossline + this.minCrossline) / 2;
			}

			boolean crosslineAdded = false;
			// Segments are made only while the crossline is below maxCrossline, so a crossline
			// exactly at the maximum is skipped. For example, the range 17..30 with step 5 gives
			// 20 and 25.
			while (crossline < this.maxCrossline) {
				InlineSegment d = new InlineSegment();
				d.crossline = crossline;
				d.endInline = this.maxInline;
				d.startInline = this.minInline2;
				this.crosslineLines.add(d);
				crossline += this.inlineSpacing;
				if (flag) {
					crosslineAdded = true;
					break;
				}
			}

			if (!crosslineAdded)
				quotient = this.minInline2 / this.minInline;
			int inline = this.minInline * quotient;
			if (flag) {
				if (inline < this.minInline2)
					inline += this.minInline;
			} else {
				while (inline < this.minInline2)
					inline += this.minInline;
				// no aligned inline inside the survey: use the middle one
				if (inline > this.maxInline)
					inline = (this.maxInline + this.minInline2) / 2;
			}

			while (inline < this.maxInline) {
				CrosslineSegment a = new CrosslineSegment();
				a.endCrossline = this.maxCrossline;
				a.startCrossline = this.minCrossline;
				a.inline = inline;
				this.inlineLines.add(a);
				inline += this.minInline;
				if (flag) {
					return;
				}
			}

			// Endpoints are converted from inline/crossline to world X/Y once, so drawing needs
			// only a linear map per axis.
			com.SoldeBex.Math.Grid3D_Conversion gc = com.BrasaLin.AppContext.getInstance().gridConversion();

			for (InlineSegment d : this.crosslineLines) {
				d.startX = gc.getWorldX(d.startInline, d.crossline);
				d.startY = gc.getWorldY(d.startInline, d.crossline);
				d.endX = gc.getWorldX(d.endInline, d.crossline);
				d.endY = gc.getWorldY(d.endInline, d.crossline);
			}

			for (CrosslineSegment a : this.inlineLines) {
				a.startX = gc.getWorldX(a.inline, a.startCrossline);
				a.startY = gc.getWorldY(a.inline, a.startCrossline);
				a.endX = gc.getWorldX(a.inline, a.endCrossline);
				a.endY = gc.getWorldY(a.inline, a.endCrossline);
			}

		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	protected void loadBounds(String tableName) {	
		try {
			boolean flag = (ExceptionMonitor.a != 0);
			com.SoldeBex.Math.Grid3D_Conversion gc = com.BrasaLin.AppContext.getInstance().gridConversion();
			// The query text is a fixed prefix followed by the table name, and rows are limited to
			// Pecos.MaxQueryRowCount.
			String queryText = SurveyGridOverlay.decodedStrings[4] + tableName;
			com.SoldeBex.Data.Table_Abstract t = getDataSource().queryTable(tableName, queryText,
					com.SoldeBex.Shared.Pecos.MaxQueryRowCount);
			int ix = t.column_indexOfColumn(SurveyGridOverlay.decodedStrings[3]);
			int iy = t.column_indexOfColumn(SurveyGridOverlay.decodedStrings[2]);
			int row = 0;
			while (row < t.row_count()) {
				double x = t.getDouble(row, ix);
				double y = t.getDouble(row, iy);
				// Each point is converted by setting it as the world location on the shared
				// conversion object and then reading Inline and Crossline back.
				gc.setWorldLocation(x, y);
				this.maxInline = Math.max(this.maxInline, gc.Inline);
				this.minInline2 = Math.min(this.minInline2, gc.Inline);
				this.maxCrossline = Math.max(this.maxCrossline, gc.Crossline);
				this.minCrossline = Math.min(this.minCrossline, gc.Crossline);
				row++;
				if (flag) {
					return;
				}
			}

		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}

	}
	
	protected DataSource2 getDataSource() {
		try {
			// If fetching the store throws, the exception is reported and null is returned.
			return com.BrasaLin.AppContext.getInstance().currentDataStore();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
	}
	
	@Override
	public boolean isEnabled(int traceIndex) {
		return false;
	}
	
	@Override
	public void assignRange(com.SoldeBex.Shared.Range_Double xBounds,
			com.SoldeBex.Shared.Range_Double yBounds, int index) {
	}
	
	@Override
	public int resolveIndex(int traceIndex) {
		return 1;
	}
	
	@Override
	public void assignDomain(com.SoldeBex.Shared.Range_Double xBounds, int index) {
	}
	
	@Override
	public void attachTraceAt(LineRenderer renderer, int number) {
		try {
			boolean flag = (ExceptionMonitor.a != 0);
			// When ExceptionMonitor.a is 0, lines are drawn only for renderers whose lineWidth is
			// 1.
			if (flag || (renderer.lineWidth == 1)) {
				Chart vc = renderer.viewport;
				java.awt.Graphics2D g = renderer.graphics;
				// A screen coordinate is scale times world value plus offset, per axis, truncated
				// to int. For example, scale 2, offset 10 and world X 3 give pixel 16.
				double slope = vc.getScaleX();
				double bias = vc.getOffsetX();
				double slope2 = vc.getScaleY();
				double bias2 = vc.getOffsetY();
				g.setColor(java.awt.Color.red);
				g.setStroke(Strokes.stroke1);
				for (InlineSegment d : this.crosslineLines) {
					int px = (int) (slope * d.startX + bias);
					int py = (int) (slope2 * d.startY + bias2);
					int qx = (int) (slope * d.endX + bias);
					int qy = (int) (slope2 * d.endY + bias2);
					g.drawLine(px, py, qx, qy);
					if (flag) {
						return;
					}
				}

				for (CrosslineSegment a : this.inlineLines) {
					int px = (int) (slope * a.startX + bias);
					int py = (int) (slope2 * a.startY + bias2);
					int qx = (int) (slope * a.endX + bias);
					int qy = (int) (slope2 * a.endY + bias2);
					g.drawLine(px, py, qx, qy);
					if (flag) {
						break;
					}
				}

			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void attachTrace(LineRenderer renderer) {
	}
	/**
	 * Index 4 holds the query prefix, indices 3 and 2 the X and Y column names, and indices 1 and
	 * 0 the two tables read by rebuildGrid. Each entry is decoded by XOR with a key that cycles
	 * through five values.
	 */
	private static final String[] decodedStrings;
	
	static 
	{
		String[] encoded = { "", "", "", "", "" };
		String[] strings = new String[5];
		for (int j = 0; j < strings.length; j++)
		{
			char[] chars = encoded[j].toCharArray();
			for (int n = 0; chars.length > n; n++)
			{
				int key;
				switch (n % 5)
				{
				case 0: 
					key = 115;
					break;
				case 1: 
					key = 39;
					break;
				case 2: 
					key = 77;
					break;
				case 3: 
					key = 36;
					break;
				default: 
					key = 15;
				}
				chars[n] = ((char)(chars[n] ^ key));
			}
			strings[j] = new String(chars).intern();
		}
		decodedStrings = strings;
	}
}
