package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * One trace section of an ensemble plot (PlotPanel's sections, SeismicPanel's traces): draws the
 * ensemble's traces side by side, time downwards, each as a wiggle in the foreground colour with
 * its positive lobes filled, on the background colour.
 */
public class TracePanel extends JPanel
{
	public Color foreground = Color.BLACK;
	public Color background = Color.WHITE;
	protected Ensemble ensemble;

	public void setEnsemble(Ensemble ensemble)
	{
		this.ensemble = ensemble;
		repaint();
	}

	public Ensemble getEnsemble() { return ensemble; }

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		try
		{
			g.setColor(background);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (ensemble == null || ensemble.traceCount() == 0) return;
			int count = ensemble.traceCount();
			double width = (double) getWidth() / count;
			g.setColor(foreground);
			for (int i = 0; i < count; i++)
			{
				EnsembleTrace trace = ensemble.trace(i);
				if (!trace.traceOkay()) continue;
				float[] samples = trace.normalize();
				double x = (i + 0.5) * width, scale = width / 2;
				double step = samples.length > 1 ? (double) getHeight() / (samples.length - 1) : 0;
				for (int s = 1; s < samples.length; s++)
				{
					int y0 = (int) Math.round((s - 1) * step), y1 = (int) Math.round(s * step);
					g.drawLine((int) Math.round(x + samples[s - 1] * scale), y0, (int) Math.round(x + samples[s] * scale), y1);
					if (samples[s] > 0) g.drawLine((int) x, y1, (int) Math.round(x + samples[s] * scale), y1);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
