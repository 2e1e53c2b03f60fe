/*
 * Draws a background grid on a canvas as a layer that contributes no data ranges, no label and a
 * layer number of zero. paint reads the canvas transform for scale, offset and bounds and draws
 * horizontal lines, with optional black labels at the left and right edges. When enabled, it then
 * draws unlabelled vertical lines. Each set of lines starts one step below its lower bound and
 * advances by a step from NiceScale.niceStep until it reaches the upper bound. Errors raised while
 * painting go to ExceptionMonitor rather than to the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Graphics2D;

public class GridLayer implements Layer {

	public boolean showHorizontal = true;
	public boolean showVertical = false;
	public double lineSpacing = 50;
	public double scale = 100;
	public Color gridColor = Color.LIGHT_GRAY;
	public Color labelColor = Color.LIGHT_GRAY;
	public boolean showLeftLabels = false;
	public boolean showRightLabels = false;

	@Override
	public void paint(Canvas canvas, int layer) {

		try {

			// Any nonzero canvas.scale skips the whole layer, so the grid is drawn only when it is
			// zero.
			if (canvas.scale != 0) {
				return;
			}

			DataSeries viewport = canvas.viewport;
			RuntimeFlags2 transform = canvas.transform;
			Graphics2D g2d = canvas.graphics;
			g2d.setStroke(ColorUtil.thinStroke);
			double scaleX = transform.scaleX();
			double offsetX = transform.offsetX();
			double scaleY = transform.scaleY();
			double offsetY = transform.offsetY();
			g2d.setFont(Fonts.labelFont);
			g2d.getFontMetrics().getHeight();

			// Draw horizontal grid lines.
			if (showHorizontal) {
				g2d.setColor(gridColor);
				double precision = transform.precision();
				double niceStep = NiceScale.niceStep(precision, 10);
				// Truncating toward zero and then stepping back once keeps the first line at or
				// below minX: minX 37 with step 10 gives (3 - 1) * 10 = 20, and minX -37 gives (-3
				// - 1) * 10 = -40.
				double worldStart = ((int) (transform.minX() / niceStep) - 1) * niceStep; // Start one step before minX

				for (double worldY = worldStart; worldY < transform.maxX(); worldY += niceStep) {
					int pixelY = (int) (scaleY * worldY + offsetY);
					String label = Tools_Strings.doubleToString(worldY, precision, true);
					// The colour is set again for each line because the label branches below leave
					// it black.
					g2d.setColor(gridColor);
					g2d.drawLine(0, pixelY, transform.width(), pixelY);
					if (showLeftLabels) {
						g2d.setColor(Color.BLACK);
						g2d.drawString(label, 3, pixelY + 4);
					}

					if (!showRightLabels) {
						continue;
					}

					g2d.setColor(Color.BLACK);
					// Right labels end 3 pixels from the right edge, so a width of 400 and text 30
					// pixels wide gives x = 367.
					g2d.drawString(label, transform.width() - g2d.getFontMetrics().stringWidth(label) - 3, pixelY + 4);
				}
			}

			// Draw vertical grid lines.
			if (!showVertical) {
				return;
			}

			g2d.setColor(labelColor);
			double niceX = NiceScale.niceStep(transform.spanY(), 10);
			double worldStartX = ((int) (transform.minY() / niceX) - 1) * niceX; // Start one step before minY

			for (double worldX = worldStartX; worldX < transform.maxY(); worldX += niceX) {
				int pixelX = (int) (scaleX * worldX + offsetX);
				g2d.setColor(gridColor);
				g2d.drawLine(pixelX, 0, pixelX, transform.height());
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void expandRanges(Range_Double rangeX, Range_Double rangeY, int passNumber) {
		// No data series to expand
	}

	@Override
	public int getLayer(int passNumber) {
		return 0;
	}

	@Override
	public boolean isLabelled(int passNumber) {
		return false;
	}

	@Override
	public void expandRange(Range_Double range, int axis) {
		// No data series to expand
	}
}
