/*
 * Draws a background grid on a chart. On paint pass 0 it maps world tick positions to pixels with
 * the chart's scale and offset and draws full-length lines, optionally with value labels at either
 * edge. Tick spacing comes from AxisScale for about ten steps over the visible range, and the
 * other Plottable callbacks do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Graphics2D;

public class GridLinesRenderer implements Plottable
{
	@Override
	public void onAttach(PaintContext context)
	{
	}
	
	@Override
	public void onRangeChanged(Range_Double range, int axis) {}
	
	@Override
	public void onRangesChanged(Range_Double xRange, Range_Double yRange, int axis) {}
	
	@Override
	public boolean hasLabel(int axis)
	{
		return false;
	}
	
	@Override
	public int getLabelOffset(int axis)
	{
		return 0;
	}
	
	public boolean showVerticalLines = true;

	public boolean showHorizontalLines = false;
	
	public double horizontalSpacing = 50.0;

	public double verticalSpacing = 100.0;
	
	public Color lineColor = Color.LIGHT_GRAY;

	public Color labelColor = Color.LIGHT_GRAY;
	
	public boolean showLeftLabels = false, showBottomLabels = false;
	
	@Override
	public void paint(PaintContext paintContext, int displayMode)
	{
		try
		{
			// Only pass 0 draws, so later passes leave the grid untouched.
			if(paintContext.pass!=0) return;

			DataView colorMap = paintContext.dataView;
	
			Chart transform = paintContext.chart;
			
			Graphics2D g2 = paintContext.graphics;
			
			g2.setStroke(RenderStyles.zeroWidthStroke);
	
			double scaleX = transform.getScaleX(), translateX = transform.getOffsetX();
			double scaleY = transform.getScaleY(), translateY = transform.getOffsetY();
			
			g2.setFont(FontSettings.chartFont);
			g2.getFontMetrics().getHeight();
	
			int screenLoc;
			double worldLoc;
			String locName;
			int textWidth;
			
			// This flag draws horizontal lines at y ticks, each spanning the chart width.
			if(showVerticalLines)
			{
				g2.setColor(lineColor);
				double yRange = transform.getYRange().range();

				double spacing = AxisScale.computeTickStep(yRange, 10);
				// Truncating min/spacing and stepping one back starts at or below the visible
				// minimum; for example, minY 23 with spacing 10 gives (2 − 1) × 10 = 10, and minY
				// −23 gives (−2 − 1) × 10 = −30.
				worldLoc = ((int)(transform.getMinY() / spacing) - 1) * spacing;
				while(worldLoc < transform.getMaxY())
				{
					screenLoc = (int)(scaleY * worldLoc + translateY);
					locName = Tools_Strings.doubleToString(worldLoc, yRange, true);
					
					g2.setColor(lineColor);
					g2.drawLine(0, screenLoc, transform.getWidth(), screenLoc);
					if(showLeftLabels)
					{
						g2.setColor(Color.BLACK);
						// The text sits 3 pixels from the left edge with its baseline 4 pixels
						// below the line.
						g2.drawString(locName, 3, screenLoc + 4);
					}
					if(showBottomLabels)
					{
						g2.setColor(Color.BLACK);
						textWidth = g2.getFontMetrics().stringWidth(locName);
						// Right-aligns the label 3 pixels inside the right edge using the measured
						// text width.
						g2.drawString(locName, transform.getWidth() - textWidth - 3, screenLoc + 4);
					}
					worldLoc += spacing;
				}
			}
			
			// This flag draws vertical lines at x ticks over the full chart height, without
			// labels.
			if(showHorizontalLines)
			{
				g2.setColor(labelColor);
				double spacing = AxisScale.computeTickStep(transform.getXRange().range(), 10);
				worldLoc = ((int)(transform.getMinX() / spacing) - 1) * spacing;
				while(worldLoc < transform.getMaxX())
				{
					screenLoc = (int)(scaleX * worldLoc + translateX);
					g2.setColor(lineColor);
					g2.drawLine(screenLoc, 0, screenLoc, transform.getHeight());
					worldLoc += spacing;
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
        }
	}
}
