/*
 * Draws a vertical section of layered surfaces along a straight line between two map points.
 * computeGrid interpolates the project's value and height grids at evenly spaced points, stores
 * one row per layer with its extremes, and then sets ready. paint and the range methods check
 * ready before reading those rows. paint either fills the bands between consecutive height rows
 * with colors from the data view and outlines each surface, or, for the lineValue type, draws the
 * section line in map coordinates.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class HeatmapSeries implements Plottable {
	/**
	 * Row k is layer k sampled along the line, and heights has one extra baseline row. Layer
	 * indexes above 8 overflow these 10-row arrays, and computeGrid's handler then leaves ready
	 * false.
	 */
	public float[][] values, heights;
	public float[] maxValues, minValues, maxHeights, minHeights;
	public float minBound, maxBound;
	public int seriesCount;
	public double startX, startY, endX, endY;
	public double stepX, stepY;
	public double length;
	public int sampleCount;
	public Color color;
	/**
	 * Type codes given to paint and the range methods; of these, only lineValue is compared in
	 * this class.
	 */
	public int ColorLevel, lineValue;
	public boolean ready;
	public double auxX1, auxY1, auxX2, auxY2;
	public int unsetValue;
	final Object registry;

	public HeatmapSeries(Object registry) {
		this.registry = registry;
		ColorLevel = 1000;
		lineValue = 1001;
		color = Color.BLACK;
		ready = false;
		unsetValue = -999;
		sampleCount = 500;
		maxValues = new float[10];
		maxHeights = new float[10];
		minValues = new float[10];
		minHeights = new float[10];
		seriesCount = 0;
		try {
			values = new float[10][sampleCount];
			heights = new float[10][sampleCount];
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	public void computeGrid(final double startX, final double startY,
			final double endX, final double endY) {
		final int mode = ExceptionMonitor.a;
		try {
			final ProjectData s = AppContext.getInstance().getProjectData();
			ready = false;
			seriesCount = s.getLastLayer();
			int first = seriesCount;
			if (mode == 0) {
				// at least two surfaces are needed to fill between them
				if (first < 1)
					return;
				first = 0;
			}
			for (int k = first; k <= seriesCount; k++) {
				// Maxima start at the lowest float and minima at Float.MAX_VALUE, so the first
				// sample replaces both.
				maxValues[k] = -3.4028235E38f;
				minMaxReset(k);
				if (mode != 0)
					break;
			}
			if (mode == 0) {
				this.startX = startX;
				this.endX = endX;
				this.startY = startY;
				this.endY = endY;
				stepX = this.endX - this.startX;
				stepY = this.endY - this.startY;
				// The steps split the line into sampleCount-1 gaps, so the first and last samples
				// land on the endpoints. For example, (0,0) to (300,400) gives length 500 and
				// steps of 300/499 and 400/499.
				length = Math.sqrt(stepX * stepX + stepY * stepY);
				stepX /= (double) (sampleCount - 1);
				stepY /= (double) (sampleCount - 1);
			}
			for (int i = 0; i < sampleCount; ++i) {
				final double x = this.startX + stepX * i;
				final double y = this.startY + stepY * i;
				if (mode != 0)
					return;
				for (int k = 0; k <= seriesCount; ++k) {
					values[k][i] = s.getValueGrids().get(k).interpolate(x, y);
					heights[k][i] = s.getHeightGrids().get(k).interpolate(x, y);
					minHeights[k] = Math.min(minHeights[k], heights[k][i]);
					maxHeights[k] = Math.max(maxHeights[k], heights[k][i]);
					minValues[k] = Math.min(minValues[k], values[k][i]);
					maxValues[k] = Math.max(maxValues[k], values[k][i]);
				}
			}
			// Layer 0 is taken as the top and the last layer as the bottom, and each bound adds
			// 10% of that spread. For example, a top of 100 and a bottom of 20 give bounds of 108
			// and 12.
			final float spreadHeights = maxHeights[0]
					- minHeights[seriesCount];
			maxBound = maxHeights[0] + 0.1f * spreadHeights;
			minBound = minHeights[seriesCount] - 0.1f * spreadHeights;
			// baseline row below the lowest surface
			for (int j = 0; j < sampleCount; ++j) {
				// paint fills the lowest layer down to this row, so it has to be set before ready
				// becomes true.
				heights[seriesCount + 1][j] = minBound;
				if (mode != 0)
					return;
			}
			ready = true;
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			ready = false;
		}
	}

	private void minMaxReset(final int k) {
		minValues[k] = Float.MAX_VALUE;
		minHeights[k] = Float.MAX_VALUE;
		maxHeights[k] = -3.4028235E38f;
	}

	@Override
	public boolean isLayerHidden(final int number) {
		return false;
	}

	@Override
	public int getLayerOrder(final int type) {
		return 0;
	}

	@Override
	public void paint(final PaintContext g2, final int type) {
		final int mode = ExceptionMonitor.a;
		try {
			int skip = ready ? 1 : 0;
			if (mode == 0) {
				if (skip == 0)
					return;
				// Drawing goes ahead only when the paint context's pass is 0.
				skip = g2.pass;
			}
			if (skip != 0)
				return;
			new HeatmapSeries(registry);
			final DataView rt = g2.dataView;
			final Chart clip = g2.chart;
			final Graphics2D g3 = g2.graphics;
			final double scaleX = clip.getXScale();
			final double offsetX = clip.getXOffset();
			final double scaleY = clip.getYScale();
			final double offsetY = clip.getYOffset();
			final int lineStartX;
			if (mode != 0) {
				lineStartX = type;
			} else if (type == lineValue) {
				g3.setColor(color);
				g3.setStroke(StrokeStyles.thickStroke);
				lineStartX = (int) (startX * scaleX + offsetX);
			} else {
				// Each column is one sample step wide in pixels plus one, so neighbouring columns
				// overlap. With length 500, 500 samples and scaleX 2, a step is about 2.004 pixels
				// and the width is 3.
				final int width = 1 + (int) (scaleX * (length / (sampleCount - 1)));
				for (int i = 0; i <= seriesCount; ++i) {
					for (int j = 0; j < sampleCount; ++j) {
						// x is the distance along the line, which matches the 0..length x range
						// that expandRanges uses.
						final int x = (int) (j * length / (sampleCount - 1) * scaleX + offsetX);
						final int y0 = (int) (heights[i][j] * scaleY + offsetY);
						final int y2 = (int) (heights[i + 1][j] * scaleY + offsetY);
						// Samples with undefined values stay unfilled. Each fill runs from layer
						// i's height down to the next row, which is the baseline for the last
						// layer.
						if (rt.isDefined(values[i][j])) {
							g3.setColor(rt.getColor(values[i][j]));
							g3.fillRect(x - width / 2, y0, width + 1, y2 - y0);
						}
					}
				}
				g3.setStroke(StrokeStyles.mediumStroke);
				g3.setColor(Color.BLACK);
				// Surface outlines are drawn after the fills so they stay visible.
				for (int k = 0; k <= seriesCount; ++k) {
					for (int l = 1; l < sampleCount; ++l) {
						final int x2 = (int) ((l - 1) * length / (sampleCount - 1)
								* scaleX + offsetX);
						final int x3 = (int) (l * length / (sampleCount - 1)
								* scaleX + offsetX);
						final int y3 = (int) toScreenY(scaleY, heights[k][l - 1], offsetY);
						final int y4 = (int) toScreenY(scaleY, heights[k][l], offsetY);
						g3.drawLine(x2, y3, x3, y4);
					}
				}
				return;
			}
			g3.drawLine(lineStartX, (int) (startY * scaleY + offsetY),
					(int) (endX * scaleX + offsetX), (int) (endY * scaleY + offsetY));
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	private double toScreenY(final double scaleY, final double height, final double offsetY) {
		return scaleY * height + offsetY;
	}

	@Override
	public void expandRanges(final Range_Double xrange, final Range_Double yrange, final int type) {
		try {
			int check = ready ? 1 : 0;
			if (ExceptionMonitor.a == 0) {
				if (check == 0)
					return;
				check = type;
			}
			if (check == lineValue)
				return;
			// Pads the along-line x range 5% past each end, so length 500 gives -25 to 525.
			xrange.expandRange(0.0 - length * 0.05);
			xrange.expandRange(length * 1.05);
			yrange.expandRange(maxBound);
			yrange.expandRange(minBound);
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void expandRange(final Range_Double range, final int type) {
		final int mode = ExceptionMonitor.a;
		try {
			int first = ready ? 1 : 0;
			if (mode == 0) {
				if (first == 0)
					return;
				if (type == lineValue)
					return;
				first = 0;
			}
			for (int k = first; k <= seriesCount; ++k) {
				range.expandRange(minValues[k]);
				range.expandRange(maxValues[k]);
				if (mode != 0)
					return;
			}
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}
}
