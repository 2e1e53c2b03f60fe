package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A {@link Drawable} that draws a green curve of 100 sample points via {@link LineDrawer}.
 * Nothing is drawn unless the drawer is in mode 1 and length, slope and radius ratio
 * reach their minimum values.
 */
public class CurveRenderer implements Drawable {
// {{{ CurveRenderer.paint() -----------------------------------------------------------------|
// Draws y = sqrt(slope^2 + (1000 * x / length)^2) over the computed x span.
@Override
public void paint(LineDrawer drawer, int index) {
	int branch = Geometry.branch;
	try {
		int mode = drawer.mode;
		if (branch == 0) {
			if (mode != 1) {
				return;
			}
			if (this.length < 10.0) {
				return;
			}
			if (this.slope < 10.0) {
				return;
			}
			if (this.radiusRatio < 1.0) {
				return;
			}
		} else if (mode < 0) {
			return;
		}
		double ratio = 1.0 + 1.0 / 100.0 * this.radiusRatio;
		double span = this.slope * 1.0E-3 * this.length * Math.sqrt(ratio * ratio - 1.0);
		int samples = 100;
		double stepX = span / (samples - 1);
		AxisModel coordSys = drawer.axisModel;
		Transform tx = drawer.transform;
		Graphics2D g = drawer.graphics;
		double scaleX = tx.scaleX();
		double offsetX = tx.offsetX();
		double scaleY = tx.scaleY();
		double offsetY = tx.offsetY();
		g.setColor(Color.green);
		g.setStroke(ColorUtils.lineStroke);

		for (int i = 1; i < samples; i++) {
			double x0 = (double)(i - 1) * stepX;
			double x1 = (double)i * stepX;
			double u0 = 1000.0 * x0 / this.length;
			double u1 = 1000.0 * x1 / this.length;
			double y0 = Math.sqrt(this.slope * this.slope + u0 * u0);
			double y1 = Math.sqrt(this.slope * this.slope + u1 * u1);
			int px0 = (int)(scaleX * x0 + offsetX);
			int py0 = (int)(scaleY * y0 + offsetY);
			int px1 = (int)(scaleX * x1 + offsetX);
			int py1 = (int)(scaleY * y1 + offsetY);
			g.drawLine(px0, py0, px1, py1);
			if (branch != 0) {
				return;
			}
		}
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}
}
// }}} paint

// {{{ properties ----------------------------------------------------------------------------|

public double  length;
public double  slope = 0.0;
public double  radiusRatio = 25.0;

// =====
// Drawable INTERFACE
// =====

@Override
public void onRangesChanged(Range_Double range, Range_Double otherRange, int index) {
}

@Override
public void onRangeChanged(Range_Double range, int index) {
}

@Override
public boolean isValid(int index) {
	return false;
}

@Override
public int getDimension(int index) {
	return 1;
}

}
// }}} class CurveRenderer
