/*
 * Plots one trace against another as a curve over a time window, with x amplitude horizontal and y
 * amplitude vertical. setTraces loads both traces into cubic interpolators and setTimeRange sets
 * the window, then each repaints. Painting samples both interpolators every 1.0 time unit, first
 * to find the largest absolute amplitude for scaling, then to draw segments between consecutive
 * samples around the panel centre.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TraceComparisonPanel extends JPanel
{
	protected EnsembleTrace xTrace = null;
	protected EnsembleTrace yTrace = null;

	/**
	 * Equal default times mean no segment is drawn until setTimeRange widens the window.
	 */
	protected double startTime = -100.0;
	protected double endTime = -100.0;

	protected CubicTraceInterpolator xInterpolator = new CubicTraceInterpolator();
	protected CubicTraceInterpolator yInterpolator = new CubicTraceInterpolator();

	public TraceComparisonPanel()
	{
	}

	public void setTimeRange(double startTime, double endTime)
	{
		this.startTime = startTime;
		this.endTime = endTime;
		repaint();
	}

	public void setTraces(EnsembleTrace xTrace, EnsembleTrace yTrace)
	{
		try
		{
			this.xTrace = xTrace;
			this.yTrace = yTrace;
			this.xInterpolator.prepareInput(xTrace);
			this.yInterpolator.prepareInput(yTrace);
			repaint();
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
	}

	@Override
	public void paintComponent(Graphics graphics)
	{
		try
		{
			Graphics2D g = (Graphics2D) graphics;
			int width = this.getSize().width;
			int height = this.getSize().height;
			g.setColor(Color.white);
			g.fillRect(0, 0, width, height);

			g.setColor(Color.lightGray);
			double timeStep = 1.0;
			// A tiny positive start keeps the scale division finite when every sample is zero.
			double max = 1.0E-10;

			for (double t = startTime; t <= endTime; t += timeStep)
			{
				float x = 1000.0f * xInterpolator.interpolate((float) t);
				float y = 1000.0f * yInterpolator.interpolate((float) t);
				max = Math.max(max, Math.abs(x));
				max = Math.max(max, Math.abs(y));
			}

			// determine the origin and the scale
			int padding = 5;
			int dx = width / 2;
			int dy = height / 2;
			// Half the smaller padded side, in whole pixels, maps to max: a 210 by 110 panel with
			// max 2.5 gives (100 / 2) / 2.5 = 20.
			double scale = (double) (Math.min((width - 2 * padding), (height - 2 * padding)) / 2) / max;

			double t = startTime + timeStep;

			g.setColor(Color.black);

			while (t <= endTime)
			{
				int x0 = dx + (int) (scale * (1000.0f * xInterpolator.interpolate((float) (t - timeStep))));
				// Subtracted because screen y grows downward.
				int y0 = dy - (int) (scale * (1000.0f * yInterpolator.interpolate((float) (t - timeStep))));

				int x1 = dx + (int) (scale * (1000.0f * xInterpolator.interpolate((float) t)));
				int y1 = dy - (int) (scale * (1000.0f * yInterpolator.interpolate((float) t)));

				g.drawLine(x0, y0, x1, y1);

				t = t + timeStep;
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
	}
}
