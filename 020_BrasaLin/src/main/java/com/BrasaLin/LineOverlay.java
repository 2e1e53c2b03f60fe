/*
 * Keeps a list of line segments in data coordinates and draws them on a chart canvas with one
 * color and stroke, by default half-transparent red 6 pixels wide. draw maps each end point
 * through the canvas transform, and updateRange widens the given x and y ranges to every end point
 * so the chart's axes take the lines in. addSegment and clear change the list both of them read.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class LineOverlay implements Layer {

	protected ArrayList<Segment> segments;
	public Color color;
	public BasicStroke stroke;

	public LineOverlay() {
		segments = new ArrayList<Segment>();
		color = new Color(255, 0, 0, 128);
		stroke = new BasicStroke(6f);
	}

	public void addSegment(double _x1, double _y1, double _x2, double _y2) {
		try {
			// Each new Segment is given this overlay along with its two end points.
			segments.add(new Segment(this, _x1, _y1, _x2, _y2));
		} catch (Exception t) {
			ExceptionMonitor.add(t);
		}
	}

	public void clear() {
		segments.clear();
	}

	@Override
	public boolean isVisible(int flags) {
		return false;
	}

	@Override
	public int getDepth(int flags) {
		return 0;
	}

	@Override
	public void draw(Canvas c, int flags) {
		try {
			// While DataStore.guard is 0, segments are drawn only when the canvas scale is 0.
			if (DataStore.guard == 0)
				if (c.scale != 0)
					return;
			DataSeries v = c.viewport;
			RuntimeFlags2 t = c.transform;
			Graphics2D g = c.graphics;
			g.setStroke(stroke);
			g.setColor(color);
			double tx1 = t.scaleX();
			double tx0 = t.offsetX();
			double ty1 = t.scaleY();
			double ty0 = t.offsetY();
			int x, y, x1, y1;
			for (Segment segment : segments) {
				// Each end maps as offset plus scale times value, truncated to int, matching the
				// other layers' mapping.
				x = (int) (tx0 + tx1 * segment.x1);
				y = (int) (ty0 + ty1 * segment.y1);
				x1 = (int) (tx0 + tx1 * segment.x2);
				y1 = (int) (ty0 + ty1 * segment.y2);
				g.drawLine(x, y, x1, y1);
				// A nonzero DataStore.guard stops after the first segment.
				if (DataStore.guard != 0)
					break;
			}
		} catch (Exception t) {
			ExceptionMonitor.add(t);
		}

	}

	@Override
	public void updateRange(Range_Double xRange, Range_Double yRange, int flags) {
		try {
			// All four coordinates are fed in, so a segment from (1, 5) to (3, 2) grows x to cover
			// 1..3 and y to cover 2..5.
			for (Segment segment : segments) {
				xRange.expandRange(segment.x1);
				xRange.expandRange(segment.x2);
				yRange.expandRange(segment.y1);
				yRange.expandRange(segment.y2);
				if (DataStore.guard != 0)
					break;
			}
		} catch (Exception t) {
			ExceptionMonitor.add(t);
		}
	}

	@Override
	public void updateAxis(Range_Double r, int f) {
	}

}
