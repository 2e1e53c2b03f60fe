package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Graphics2D;

public class CurvePlot implements Plottable {

	public int primaryId = 1000;
	public int selectedId = 1001;											// Pass number on which the sampling line itself is drawn.
	public Color curveColor = Color.BLACK;									// Color of the sampling line.
	public boolean ready = false;											// Set to true once sampling has succeeded.
	public int missingValue = -999;

	public double startX;													// Start coordinates when sampleAlongLine() was called.
	public double startY;
	public double endX;														// End coordinates when sampleAlongLine() was called.
	public double endY;
	public double stepX;													// The spacing between samples along the line.
	public double stepY;
	public double segmentLength;

	public double minRangeX;
	public double maxRangeX;
	public double minRangeY;
	public double maxRangeY;

	public int sampleCount = 500;											// The number of samples to collect along the line.
	public float[][] sampleValues;											// The values at the samples along the line--one array for each curve.
	public float[][] sampleLevels;											// The levels at the samples along the line--one array for each curve.
	public float[] maxValues = new float[10];								// The maximum values in sampleValues.
	public float[] maxLevels = new float[10];								// The maximum levels in sampleLevels.
	public float[] minValues = new float[10];								// The minimum values in sampleValues.
	public float[] minLevels = new float[10];								// The minimum levels in sampleLevels.
	public float maxY;														// Upper bound of the vertical range, with a 10% margin.
	public float minY;														// Lower bound of the vertical range, with a 10% margin.

	public int lastIndex = 0;

	final LinearLayoutWidget owner;
	
	public CurvePlot(LinearLayoutWidget owner){

		this.owner = owner;

		try {
			sampleValues = new float[10][sampleCount];
			sampleLevels = new float[10][sampleCount];
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	public void sampleAlongLine(double startX, double startY, double endX, double endY) {

		try {

			VelocityModel modelSource = AppContext.current().getVelocityModel();
			ready = false;
			lastIndex = modelSource.getLayerCount();
			if (lastIndex < 1) {
				return;
			}
			for (int n = 0; n <= lastIndex; n++) {
				maxValues[n] = -Float.MAX_VALUE;
				minValues[n] = Float.MAX_VALUE;	
				maxLevels[n] = -Float.MAX_VALUE;
				minLevels[n] = Float.MAX_VALUE;	
			}
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;

			double dx = endX - startX;
			double dy = endY - startY;
			segmentLength = Math.sqrt((dx * dx) + (dy * dy));
			stepX = dx / (sampleCount - 1);
			stepY = dy / (sampleCount - 1);

			for (int i = 0; i < sampleCount; i++) {
				double x = startX + (stepX * i);
				double y = startY + (stepY * i);
				for (int n = 0; n <= lastIndex; n++) {
					sampleValues[n][i] = modelSource.getZGrids().get(n).valueAt(x, y);
					sampleLevels[n][i] = modelSource.getYGrids().get(n).valueAt(x, y);
					minLevels[n] = Math.min(minLevels[n], sampleLevels[n][i]);
					maxLevels[n] = Math.max(maxLevels[n], sampleLevels[n][i]);
					minValues[n] = Math.min(minValues[n], sampleValues[n][i]);
					maxValues[n] = Math.max(maxValues[n], sampleValues[n][i]);
				}
			}

			float range = maxLevels[0] - minLevels[lastIndex];
			maxY = maxLevels[0] + (range * 0.1f);
			minY = minLevels[lastIndex] - (range * 0.1f);

			for (int i = 0; i < sampleCount; i++) {
				sampleLevels[lastIndex + 1][i] = minY;
			}

			ready = true;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			ready = false;
		}

	}

	@Override
	public void paint(PaintContext canvas, int layer) {

		try {

			if (ready == false || canvas.pass != 0) {
				return;
			}
			new CurvePlot(owner);
			DataView viewport = canvas.dataView;
			Chart transform = canvas.chart;
			Graphics2D g2d = canvas.graphics;
			double scaleX = transform.getScaleX();
			double offsetX = transform.getOffsetX();
			double scaleY = transform.getScaleY();
			double offsetY = transform.getOffsetY();

			if (layer == selectedId) {
				// Draw the sampling line itself.
				g2d.setColor(curveColor);
				g2d.setStroke(Strokes.stroke3);
				g2d.drawLine((int) ((startX * scaleX) + offsetX), (int) ((startY * scaleY) + offsetY), (int) ((endX * scaleX) + offsetX), (int) ((endY * scaleY) + offsetY));
			} else {
				int height = 1 + (int) (scaleX * (segmentLength / (sampleCount - 1)));
				for (int n = 0; n <= lastIndex; n++) {
					for (int i = 0; i < sampleCount; i++) {
						int pixelX = (int) (i * segmentLength / (sampleCount - 1) * scaleX + offsetX);
						int pixelLevelY1 = (int) ((sampleLevels[n][i] * scaleY) + offsetY);
						int pixelLevelY2 = (int) ((sampleLevels[n + 1][i] * scaleY) + offsetY);
						if (viewport.isDefined(sampleValues[n][i]) == true){
							g2d.setColor(viewport.colorFor(sampleValues[n][i]));
							g2d.fillRect(pixelX - (height / 2), pixelLevelY1, height + 1, pixelLevelY2 - pixelLevelY1);
						}
					}
				}
				g2d.setStroke(Strokes.stroke2);
				g2d.setColor(Color.BLACK);
				for (int n = 0; n <= lastIndex; n++) {
					for (int i = 1; i < sampleCount; i++) {
						// Draw the level curve as line segments between neighbouring samples.
						int pixelX1 = (int) ((i - 1) * segmentLength / (sampleCount - 1) * scaleX + offsetX);
						int pixelX2 = (int) (i * segmentLength / (sampleCount - 1) * scaleX + offsetX);
						int pixelY1 = (int) ((scaleY * sampleLevels[n][i - 1]) + offsetY);
						int pixelY2 = (int) ((scaleY * sampleLevels[n][i]) + offsetY);
						g2d.drawLine(pixelX1, pixelY1, pixelX2, pixelY2);
					}
				}
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void expandRanges(Range_Double rangeX, Range_Double rangeY, int passNumber) {

		try {
			if (ready == false || passNumber == selectedId) {
				return;
			}
			rangeX.expandRange(0 - (segmentLength * 0.05));
			rangeX.expandRange(segmentLength * 1.05);
			rangeY.expandRange(maxY);
			rangeY.expandRange(minY);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public void expandRange(Range_Double range, int axis) {

		try {
			if (ready == false || axis == selectedId) {
				return;
			}
			for (int n = 0; n <= lastIndex; n++) {
				range.expandRange(minValues[n]);
				range.expandRange(maxValues[n]);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	@Override
	public int getLayerStyle(int passNumber) {
		return 0;
	}

	@Override
	public boolean hasLabel(int passNumber) {
		return false;
	}

}
