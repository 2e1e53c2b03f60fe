/*
 * Draws a chart marker at the data point (xPos, yPos). It maps the point to pixels through the
 * canvas transform, then draws crosshair lines across the whole canvas and a filled circle in the
 * shared translucent grey. The range and axis hooks do nothing, so the marker never widens the
 * chart's ranges.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class CrosshairMarker implements Layer {

	protected CrosshairMarker(ChartHost owner) {
		this.owner = owner;
		color = new Color(192, 192, 192, 128);
		showMarker = true;
		showCrosshair = true;
	}

	@Override
	public boolean isVisible(int flags) {
		return false;
	}

	@Override
	public int getDepth(int flags) {
		return 1;
	}

	@Override
	public void draw(Canvas c, int flags) {
		try {
			// Unless ConflictTabbedPane.skipChecks is set, drawing happens only when the canvas
			// scale is exactly 1.
			if (!ConflictTabbedPane.skipChecks)
				if (c.scale != 1)
					return;
			RuntimeFlags2 t = c.transform;
			Graphics2D g = c.graphics;
			int markSize = 13;
			double tx1 = t.scaleX();
			double tx0 = t.offsetX();
			double ty1 = t.scaleY();
			double ty0 = t.offsetY();
			// Pixel position is offset plus scale times value, truncated to int; offsetX 40,
			// scaleX 2 and xPos 10 give x = 60.
			int x = (int) (tx0 + tx1 * xPos);
			int y = (int) (ty0 + ty1 * yPos);
			g.setColor(color);
			if (!ConflictTabbedPane.skipChecks && showCrosshair) {
				g.drawLine(x, 0, x, t.height());
				g.drawLine(0, y, t.width(), y);
			}
			// With skipChecks set, showCrosshair rather than showMarker decides whether the circle
			// is drawn.
			if (ConflictTabbedPane.skipChecks ? showCrosshair : showMarker) {
				// markSize / 2 is 6 in integer division, so the 13-pixel circle spans x - 6 to x +
				// 6.
				g.fillOval(x - markSize / 2, y - markSize / 2, markSize, markSize);
			}
		} catch (Exception t) {
			// Failures are logged and not rethrown, so one bad draw does not stop the other
			// layers.
			ExceptionMonitor.add(t);
		}
	}

	@Override
	public void updateRange(Range_Double xRange, Range_Double yRange, int flags) {
	}

	@Override
	public void updateAxis(Range_Double r, int f) {
	}

	public double xPos;
	public double yPos;
	public Color color;
	public boolean showMarker;
	public boolean showCrosshair;

	final ChartHost owner;

}
