/*
 * Draws background grid lines on a chart during pass 0. It draws horizontal lines, with optional
 * value labels, when showLabels is set, and vertical lines when showTitles is set. Tick spacing
 * comes from AxisScale, and data values become pixels through the chart's linear scale and offset.
 * The other Plottable methods do nothing, so the grid never hides and never changes the chart's
 * ranges.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Graphics2D;

public class GridPainter implements Plottable {

	public boolean showLabels = true;
	public boolean showTitles = false;
	public double majorStep = 50.0;
	public double maxValue = 100.0;
	public Color lineColor = Color.LIGHT_GRAY;
	public Color textColor = Color.LIGHT_GRAY;
	public boolean isHidden = false;
	public boolean isReversed = false;

	/**
	 * Never hidden and always level 0; the range methods below leave their ranges untouched.
	 */
	@Override
	public boolean isLayerHidden(int flag) {
		return false;
	}

	@Override
	public int getLevel(int ignored) {
		return 0;
	}

	@Override
	public void onAttach(PaintContext context) {

	}

	@Override
	public void paint(PaintContext context, int layer) {

		try {
			// Only pass 0 draws anything; every other pass returns at once.
			if (context.pass == 0) {
				DataView axis = context.dataView;
				Chart settings = context.chart;
				Graphics2D grfx = context.graphics;
		
		
				grfx.setStroke(StrokeStyles.noStroke);
		
				double magnitude;
				double cur;
		
				double xScale = settings.getXScale();
				double xOfs = settings.getXOffset();
				double vScale = settings.getYScale();
				double vOfs = settings.getYOffset();
		
				grfx.setFont(FontSettings.chartFont);
				grfx.getFontMetrics().getHeight();
		
				// horizontal grid lines with optional value labels
				if (showLabels) {
					grfx.setColor(lineColor);
		
					double span = settings.getYRange().range();
					magnitude = AxisScale.computeTickStep(span, 10);
					// Begins one step below the visible minimum. With min 37 and step 10 it starts
					// at (3 - 1) * 10 = 20; with min -37, (int)(-3.7) is -3, so it starts at -40.
					cur = ((int) (settings.getMinY() / magnitude) - 1) * magnitude;
		
					while (cur < settings.getMaxY()) {
		
						// Maps the data value to a pixel row using the chart's y scale and offset.
						int yPixel = (int) (vScale * cur + vOfs);
		
						String buffer = Tools_Strings.doubleToString(cur, span, true);
		
						grfx.setColor(lineColor);
						grfx.drawLine(0, yPixel, settings.getWidth(), yPixel);
		
						// isHidden puts the label at the left edge and isReversed at the right;
						// when both are set, the label is drawn twice.
						if (isHidden) {
							grfx.setColor(Color.BLACK);
							grfx.drawString(buffer, 3, yPixel + 4);
						}
		
						if (isReversed) {
							grfx.setColor(Color.BLACK);
							// Right-aligns the label three pixels in from the chart's width.
							grfx.drawString(buffer, settings.getWidth() - grfx.getFontMetrics().stringWidth(buffer) - 3,
									yPixel + 4);
		
						}
		
						cur = cur + magnitude;
					}
				}
		
				// vertical grid lines
				if (showTitles) {
					grfx.setColor(textColor);
		
					magnitude = AxisScale.computeTickStep(settings.getXRange().range(), 10);
					cur = ((int) (settings.getMinX() / magnitude) - 1) * magnitude;
		
					while (cur < settings.getMaxX()) {
		
						// Vertical lines use the same stepping, mapped through the x scale and
						// offset, and are drawn in lineColor.
						int xPixel = (int) ((cur * xScale) + xOfs);
		
						grfx.setColor(lineColor);
						grfx.drawLine(xPixel, 0, xPixel, settings.getHeight());
		
						cur = cur + magnitude;
					}
		
				}
			}
			}
		catch(Exception ex){
			// Drawing errors go to ExceptionMonitor, and the rest of this pass is skipped.
			ExceptionMonitor.add(ex);
		}
			

	}

	@Override
	public void expandRanges(Range_Double rng1, Range_Double rng2, int layer) {
	}

	@Override
	public void expandRange(Range_Double rng, int capacity) {	}

}
