/*
 * A single-layer Plottable that draws a green hyperbola-like curve on paint pass 1, mapping
 * horizontal distance to depth through the chart's scale and offset. Other Plottable calls do
 * nothing, and the layer is never hidden.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class CurveRenderer implements Plottable {

	public double heightOffset = 0.0;
	public double frequency;
	public double amplitude = 25.0;
	
	public CurveRenderer() {
	}
	
	@Override
	public boolean isLayerHidden(int index) {
		return false;
	}

	@Override
	public int getLayerCount(int index) {
		return 1;
	}

	@Override
	public void expandRange(Range_Double range, int index) {
	}

	@Override
	public void paint(PaintContext context, int index) {
		int mode = ExceptionMonitor.a;
		try {
			// negated comparisons let NaN values pass, as the threshold checks only reject smaller values
			if (mode != 0 || context.pass == 1) {
				if (mode != 0 || !(this.frequency < 10.0)) {
					if (mode != 0 || !(this.heightOffset < 10.0)) {
						if (mode != 0 ? context.pass >= 0 : !(this.amplitude < 1.0)) {
							// Worked example: amplitude 25 gives scaleFactor 1.25 and sqrt(1.5625
							// - 1) = 0.75; with heightOffset 100 and frequency 20, range = 0.001 *
							// 100 * 20 * 0.75 = 1.5.
							double scaleFactor = 1.0 + 0.01 * this.amplitude;
							double range = 0.001 * this.heightOffset * this.frequency * Math.sqrt(scaleFactor * scaleFactor - 1.0);
							// 100 points give 99 segments, so the step above is 1.5 / 99, about
							// 0.01515, in that example.
							int pointCount = 100;
							double step = range / (double)(pointCount - 1);
							DataView axis = context.dataView;
							Chart settings = context.chart;
							Graphics2D graphics = context.graphics;
							double scaleX = settings.getScaleX();
							double offsetX = settings.getOffsetX();
							double scaleY = settings.getScaleY();
							double offsetY = settings.getOffsetY();
							graphics.setColor(Color.green);
							graphics.setStroke(StrokeStyles.thickStroke);
							int point = 1;

							while (true) {
								if (point >= pointCount) {
									return;
								}

								double startDistance = (double)(point - 1) * step;
								double endDistance = (double)point * step;
								// At the last point, 1000 * 1.5 / 20 = 75, and sqrt(100² + 75²) =
								// 125 = heightOffset * scaleFactor, so amplitude is the percent
								// rise in depth at the curve's end.
								double startOffset = 1000.0 * startDistance / this.frequency;
								double endOffset = 1000.0 * endDistance / this.frequency;
								double startDepth = Math.sqrt(this.heightOffset * this.heightOffset + startOffset * startOffset);
								double endDepth = Math.sqrt(this.heightOffset * this.heightOffset + endOffset * endOffset);
								// The int casts truncate toward zero, so each endpoint can shift
								// by up to one pixel.
								int x1 = (int)(scaleX * startDistance + offsetX);
								int y1 = (int)(scaleY * startDepth + offsetY);
								int x2 = (int)(scaleX * endDistance + offsetX);
								int y2 = (int)(scaleY * endDepth + offsetY);
								graphics.drawLine(x1, y1, x2, y2);
								++point;
								if (mode != 0) {
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void expandRanges(Range_Double first, Range_Double second, int index) {
	}

	@Override
	public void onRender(PaintContext context) {
	}
}
