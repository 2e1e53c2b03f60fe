/*
 * Plottable overlay that draws a single green curve of 99 line segments. For offsets x from 0 to
 * offsetMax it plots sqrt(amplitude² + (1000·x/rate)²). It reports depth 1, is never locked and
 * does not alter data ranges. With range checks on, it draws only in context mode 1 when rate and
 * amplitude are at least 10 and scale is at least 1.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class CurvePainter implements Plottable {
	public double amplitude = 0.0;
	public double rate;
	public double scale = 25.0;


	@Override
	public void updateRanges(Range_Double dataRangeX, Range_Double dataRangeY, int cell) {
	}

	@Override
	public void updateRange(Range_Double dataRange, int cell) {
	}

	@Override
	public boolean isLocked(int cell) {
		return false;
	}

	@Override
	public int getDepth(int cell) {
		return 1;
	}

	@Override
	public void paint(PaintContext context, int cell) {
		boolean skip = RangeFilter.skipChecks;
		try {
			if (!skip) {
				if (context.mode != 1) {
					return;
				}
				if (rate < 10.0) {
					return;
				}
				if (amplitude < 10.0) {
					return;
				}
				if (scale < 1.0) {
					return;
				}
			}
			else if (context.mode < 0) {
				return;
			}
			double amp = 1.0 + 0.01 * scale;
			// offsetMax makes the curve end at amplitude·amp. At x = offsetMax, 1000x/rate equals
			// amplitude·sqrt(amp²−1). For example, scale 25 gives amp 1.25 and sqrt term 0.75;
			// with amplitude 100 and rate 2000, offsetMax = 0.001·100·2000·0.75 = 150 and the last
			// point is sqrt(100² + 75²) = 125.
			double offsetMax = 0.001 * amplitude * rate * Math.sqrt(amp * amp - 1.0);
			int numOsc = 100;
			// The range is split into numOsc−1 = 99 equal steps, so point i lies at i·delta and
			// the last point lands exactly on offsetMax.
			double delta = offsetMax / (numOsc - 1);
			DataView dataView = context.dataView;
			GlobalFlags state = context.state;
			Graphics2D g = context.graphics;
			double xScale = state.getXScale();
			double xOffset = state.getXOffset();
			double yScale = state.getYScale();
			double yOffset = state.getYOffset();
			g.setColor(Color.green);
			g.setStroke(StrokeStyles.thickStroke);
			for (int i = 1; i < numOsc; ++i) {
				double offset1 = (i - 1) * delta;
				double offset2 = i * delta;
				double temp1 = 1000.0 * offset1 / rate;
				double temp2 = 1000.0 * offset2 / rate;
				double ampOut1 = Math.sqrt(amplitude * amplitude + temp1 * temp1);
				double ampOut2 = Math.sqrt(amplitude * amplitude + temp2 * temp2);
				// Data values become pixels through the view state's scale and offset, and are
				// truncated to int.
				int x1 = (int) (xScale * offset1 + xOffset);
				int y1 = (int) (yScale * ampOut1 + yOffset);
				int x2 = (int) (xScale * offset2 + xOffset);
				int y2 = (int) (yScale * ampOut2 + yOffset);
				g.drawLine(x1, y1, x2, y2);
				if (skip) {
					return;
				}
			}
			return;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
