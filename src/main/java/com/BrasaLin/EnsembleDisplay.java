package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.JPanel;

/**
 * The program's ensemble view (AppContext.showEnsemble): draws the traces of one ensemble side by
 * side, time downwards, each as a wiggle with its positive lobes filled (variable area). Opened in
 * the main window through the component manager; the view made last is the one the ensemble goes to.
 */
public class EnsembleDisplay extends JPanel
{
	/** The view the component manager made last (null while none is open). */
	protected static EnsembleDisplay current;

	protected Ensemble ensemble;

	public EnsembleDisplay()
	{
		setBackground(Color.WHITE);
		current = this;
	}

	/** The view the component manager made last, null while none was made. */
	public static EnsembleDisplay current() { return current; }

	public Ensemble getEnsemble() { return ensemble; }

	/** Shows the ensemble's traces, all scaled to the ensemble's largest sample. */
	public void setEnsemble(Ensemble ensemble)
	{
		this.ensemble = ensemble;
		repaint();
	}

	// ----------------------------------------------------------------------
	// drawing

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		try
		{
			if (ensemble == null || ensemble.traceCount() == 0) return;
			int count = ensemble.traceCount();
			float[][] samples = new float[count][];
			float largest = 0;
			for (int i = 0; i < count; i++)
			{
				EnsembleTrace trace = ensemble.trace(i);
				samples[i] = trace.traceOkay() ? trace.data().cloneData() : new float[0];
				for (float v : samples[i]) largest = Math.max(largest, Math.abs(v));
			}
			double width = (double) getWidth() / count;
			for (int i = 0; i < count; i++)
				drawTrace(g, samples[i], (i + 0.5) * width, width / 2 / (largest > 0 ? largest : 1));
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** One trace about its baseline x: the wiggle, and the area between the baseline and the positive samples filled. */
	protected void drawTrace(Graphics g, float[] samples, double x, double scale)
	{
		g.setColor(Color.LIGHT_GRAY);
		g.drawLine((int) x, 0, (int) x, getHeight());
		if (samples.length == 0) return;
		double step = samples.length > 1 ? (double) getHeight() / (samples.length - 1) : 0;
		Polygon wiggle = new Polygon();
		Polygon area = new Polygon();
		area.addPoint((int) x, 0);
		for (int s = 0; s < samples.length; s++)
		{
			int y = (int) Math.round(s * step);
			wiggle.addPoint((int) Math.round(x + samples[s] * scale), y);
			area.addPoint((int) Math.round(x + Math.max(0, samples[s]) * scale), y);
		}
		area.addPoint((int) x, (int) Math.round((samples.length - 1) * step));
		g.setColor(Color.BLACK);
		g.fillPolygon(area);
		g.drawPolyline(wiggle.xpoints, wiggle.ypoints, wiggle.npoints);
	}
}
