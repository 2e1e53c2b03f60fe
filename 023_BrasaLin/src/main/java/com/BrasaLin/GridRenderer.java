/*
 * Draws horizontal grid lines, with optional values at the left or right edge, and optional
 * vertical grid lines across a chart viewport. Only drawGrid does work; the other Renderer methods
 * are empty or return fixed values. Lines sit at multiples of a step from MathUtil.gridStep over
 * the viewport's length, and each data value maps to a pixel as scale times value plus offset,
 * both read from the viewport. Drawing uses the axes' Graphics2D, and any exception goes to
 * ExceptionMonitor instead of escaping the paint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Graphics2D;

// Modify how grids are rendered on axes
public class GridRenderer implements Renderer
{
	public boolean showHorizontalGrid = true,
					showVerticalGrid = false;
	public double minSpacing = 50, maxSpacing = 100;
	public Color	gridColor = Color.LIGHT_GRAY,
					textColor = Color.LIGHT_GRAY;

	/**
	 * Both label flags start false, so values are drawn only once a caller turns them on.
	 */
	public boolean	showLeftLabels = !true,
					showRightLabels = !true;

	@Override
	public void onAttach(LineRenderer axes)
	{
	}

	@Override
	public void setRanges(Range_Double dataRange, Range_Double cutoffRange, int seriesId)
	{
	}

	@Override
	public void setRange(Range_Double cutoffRange, int seriesId)
	{
	}

	@Override
	public boolean isSelected(int dataIndex)
	{
		return false;
	}

	@Override
	public int getLevel(int dataIndex)
	{
		return 0;
	}

	@Override
	public void drawGrid(LineRenderer axes, int seriesId)
	{
		try
		{
			// Nothing is drawn unless the axes' lineWidth is exactly 0.
			if (axes.lineWidth != 0) return;

			Axis data = axes.seismicData;
			Bounds bounds = axes.viewport;
			Graphics2D g2 = axes.graphics;
			g2.setStroke(Strokes.DEFAULT);
			double xScale = bounds.getScaleX(), xDataOffset = bounds.getOffsetX();
			double cutoffScale = bounds.getScaleY(),
			verticalOffset = bounds.getOffsetY();

			// Set font
			g2.setFont(Fonts.DEFAULT);
			g2.getFontMetrics().getHeight();

			double spacing, start, lastLabel;
			int position2;
			String value;
			if (showHorizontalGrid)
			{
				// Horizontal grid lines
				g2.setColor(gridColor);
				double range = bounds.getLengthY(),
				maxDigits = MathUtil.gridStep(range, 10);
				// Starts one step below the truncated multiple of minY: minY 37 with step 10 gives
				// index 3 minus 1, so lines at 20, 30, 40 and onward while below maxY; the first
				// line may lie outside the view.
				int numberLabels = (int) (bounds.getMinY() / maxDigits) - 1;
				lastLabel = maxDigits * numberLabels;
				for (; lastLabel < bounds.getMaxY(); lastLabel += maxDigits)
				{
					// Data value to pixel row through the vertical scale and offset, truncated to
					// int.
					position2 = (int) (cutoffScale * lastLabel + verticalOffset);
					value = Tools_Strings.doubleToString(lastLabel, range, true);

					g2.setColor(gridColor);
					g2.drawLine(0, position2, bounds.getWidth(), position2);

					// Label on the left side
					if (showLeftLabels)
					{
						g2.setColor(Color.BLACK);
						// Baseline sits 4 pixels below the line, 3 pixels in from the left edge.
						g2.drawString(value, 3, position2 + 4);
					}

					// Label on the right side
					if (showRightLabels)
					{
						g2.setColor(Color.BLACK);
						// Right-aligned so the text ends 3 pixels from the viewport's right edge.
						g2.drawString(value,
										bounds.getWidth() - g2.getFontMetrics().stringWidth(value) - 3,
										position2 + 4);
					}
				}
			}

			if (showVerticalGrid)
			{
				// Vertical grid lines
				g2.setColor(textColor);
				spacing = MathUtil.gridStep(bounds.getLengthX(), 10);
				// Same start rule as the horizontal pass, applied to minX and the x step.
				int numberLabels = (int) (bounds.getMinX() / spacing) - 1;
				start = numberLabels * spacing;
				for (; start < bounds.getMaxX(); start += spacing)
				{
					position2 = (int) (xScale * start + xDataOffset);
					g2.setColor(gridColor);
					g2.drawLine(position2, 0, position2, bounds.getHeight());
				}
			} // vertical lines
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
