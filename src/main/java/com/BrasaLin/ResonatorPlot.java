/*
 * Plottable layer that draws sqrt(R^2+X^2) in green with a thick stroke against a swept horizontal
 * axis, where X grows in proportion to the sweep value. Its range-update hooks do nothing, and it
 * reports depth 1 and never locked. paint sweeps from 0 to a maximum set by resistance, frequency
 * and qFactor in 99 segments. Each point is mapped through the chart's linear scale and offset.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ResonatorPlot implements Plottable {
	@Override
	public int getDepth(int trackIndex) { return 1; }
	@Override
	public boolean isLocked(int seriesIndex) { return false; }
	
	public double frequency;
	public double resistance = 0.0;
	public double qFactor = 25.0;
	
	@Override
	public void updateRange( Range_Double evt, int context) {}
	@Override
	public void updateRanges( Range_Double evt1, Range_Double evt2, int context) {}
	
	/*
	 * Draws the impedance magnitude sqrt(R^2 + X^2) as a green curve.
	 */
	@Override
	public void paint(PaintContext eventInfo, int seriesIndex) {

		int mode = ExceptionMonitor.a;
		
		try {
			int kind = eventInfo.mode;
		
			// When ExceptionMonitor.a is zero, drawing happens only in mode 1 and only when
			// frequency and resistance are at least 10 and qFactor is at least 1.
			if (mode == 0) {
				if (kind != 1)
					return;

				if (frequency < 10)
					return;
			
				if( resistance < 10)
					return;
			
				if( qFactor < 1)
					return;
			}
			else if (kind < 0)
				return;
			
			double qFactor2 = 0.01 * qFactor;
			double bandwidthf = 1 + qFactor2;
		
			// Example: qFactor 25 gives bandwidthf 1.25, and sqrt(1.5625−1) = 0.75. With
			// resistance 100 and frequency 1000, the sweep ends at 1E-3·100·1000·0.75 = 75.
			double maxfreq = 1E-3 * resistance * frequency * Math.sqrt( bandwidthf * bandwidthf - 1);

			int count = 100;
			// 100 points give 99 segments, so freqStep is maxfreq/99.
			double freqStep = maxfreq / (count - 1);
			
			DataView rc = eventInfo.dataView;
			Chart coords = eventInfo.chart;
			
			Graphics2D graphics = eventInfo.graphics;
			
			double xa = coords.getXScale();
			double xb = coords.getXOffset();
			
			double ya = coords.getYScale();
			double yb = coords.getYOffset();
			
			graphics.setColor( Color.green);			
			graphics.setStroke( StrokeStyles.thickStroke);
		
			for( int ii = 1; ii < count; ii++) {
				double omega1 = (ii - 1) * freqStep;
				double omega2 = ii * freqStep;
					
				// X is 1000·omega/frequency; for omega 75 and frequency 1000 that gives 75, so z =
				// sqrt(100²+75²) = 125.
				double freq1 = 1000 * omega1 / frequency;
				double freq2 = 1000 * omega2 / frequency;
					
				double z1 = Math.sqrt( resistance * resistance + freq1 * freq1);
				double z2 = Math.sqrt( resistance * resistance + freq2 * freq2);
					
				// Each screen coordinate is scale·value + offset, using the chart's factors for
				// that axis.
				int x1 = (int) (xa * omega1 + xb);
					
				int y1b = (int) (ya * z1 + yb);
					
				int x2 = (int) (xa * omega2 + xb);

				int y2b = (int) (ya * z2 + yb);

				graphics.drawLine( x1, y1b, x2, y2b);

				if (mode != 0)
					return;
			}
		}
		catch(Exception error) {
			ExceptionMonitor.add(error);
		}
	}
}
