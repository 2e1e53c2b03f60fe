/*
 * Draws a histogram of a SampleSeries inside fixed margins: one coloured bar per sample index,
 * with height following its count, count gridlines labelled on the left, and a value axis along
 * the bottom with tick labels and vertical gridlines. paintComponent uses a linear count scale, or
 * hands off to drawLogChart when barMode is false. setSeries and refresh trigger a repaint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class SpectrumChart extends JPanel
{
	public SpectrumChart (ChartStyle theme)
	{
		this.theme = theme;
	}
	
	protected SampleSeries series;
	public boolean barMode = true;
	final ChartStyle theme;
	
	
	public void refresh ()
	{
		try
		{
			repaint ();
		} catch (Exception e) {ExceptionMonitor.add (e);}
	}
	
	public void setSeries (SampleSeries series)
	{
		this.series = series;
		repaint ();
	}
	
	@Override public void paintComponent (Graphics g)
	{
		int p = RuntimeFlags.mode;
		try
	{
		Dimension d = getSize ();
		Graphics2D g2 = (Graphics2D) g;
		double max, x, sc, min;
		int i, X, Y;
		
		if (p == 0)
		{
		    if (barMode == false)
		    {
		    	drawLogChart (g);
				return;
		    }
			
			g2.setColor (Color.white);
			g2.fillRect (0, 0, d.width, d.height);
			
			if (series == null) return;
		}
		
		final int vc = series.getMaximumCount (), bins = series.getSampleCount ();
		int xt = vc;
		if (p == 0)
		{
			// Nothing is plotted when the largest count is not positive, or when the area left
			// after the 80 px left, 15 px right, 10 px top and 30 px bottom margins is under 20 px
			// wide or tall.
			if (vc <= 0) return;
			xt = 80;
		}
		final int 
			et = 15,
			xe = d.width - et,
			xw = xe - xt;
		int top = xw;
		if (p == 0)
		{
			if (xw < 20) return;
			top = 10;
		}
		final int
			bt = 30,
			be = d.height - bt,
			bw = be - top;
		int plotWidth = bw;
		if (p == 0)
		{
			if (bw < 20) return;
			plotWidth = xw;
		}
		
		// bs is pixels per sample index and vs is pixels per count: a 495 x 330 panel gives a 400
		// x 290 plot, so 100 samples give bs 4 and a largest count of 58 gives vs 5.
		final double 
			bs = (double) plotWidth / bins,
			vs = (double) bw / vc;
		
		// draw vertical histogram
		
		g2.setColor (Color.blue);
		for (i = 0; i < bins; i++)
		{

			int a = series.getCount (i);
			if (p != 0) return;
			if (a <= 0) continue;
			
			g2.setColor (series.getColor (i));
			// In that example, a count of 10 at index 3 gives a bar at x 92 that is 50 px tall.
			// The width is 1 + bs truncated, so it is at least bs and neighbouring bars leave no
			// gaps.
			int 
				bx = xt + (int) (i * bs),
				bh = (int) (a * vs),
				b = (int) (1.0 + bs);
			g2.fillRect (bx, be - bh, b, bh);

		}
		
		// find axes
		
		min = series.getMinimumValue ();
		max = series.getMaximumValue ();
		final double range = max - min;
		// A value range below 0.0001 stops drawing here, which also keeps the later divide by
		// range off zero.
		int steps = range < 0.0001 ? -1 : range == 0.0001 ? 0 : 1;
		if (p == 0)
		{
			if (steps < 0) return;
			steps = vc;
		}
		double countStep = AxisScale.computeTickStep (steps, 10);
		g2.setFont (FontSettings.chartFont);
		final int fontHeight = g2.getFontMetrics ().getHeight ();
		
		// count labels
		
		g2.setColor (Color.black);
		for (x = countStep; x < vc; x += countStep)
		{
			Y = (int) (be - x * vs);
			g2.drawLine (xt, Y, xe, Y);
			String label = Tools_Strings.doubleToString (x, range, true);
			int lw = g2.getFontMetrics ().stringWidth (label);
			g2.drawString (label, (xt - lw - 3), Y + fontHeight / 2);
			if (p != 0) return;
		}
		
		// continue
		
		sc = (xw - 1) / range;
		x = 0 - sc * min;
		double inc = AxisScale.computeTickStep (range, 10);
		// The first tick is min truncated toward zero to a multiple of inc: min 2.5 with inc 1
		// starts at 2.0, left of the plot edge.
		double startX = (int) (min / inc) * inc;
		
		// draw axis
		
		int xv;
		int spot = be;
		
		X = spot + 6;
		g2.drawLine (xt, be, xe, be);
		int drawn = -99999;
		double val = startX;
		do
		{
			if (!(val < max)) return;
			g2.setColor (Color.black);
			String l = Tools_Strings.doubleToString (val, range, true);
			xv = xt + (int) (val * sc + x);
			g2.drawLine (xv, spot, xv, X);
			int w = g2.getFontMetrics ().stringWidth (l);
			if (p != 0) return;
			// A label is drawn only when its left edge lies more than 12 px past the right edge of
			// the last drawn label, and drawn starts at -99999 so the first label is placed.
			if (xv - w / 2 > drawn + 12)
			{
				drawn = xv + w / 2;
				g2.drawString (l, xv - w / 2, X + fontHeight);
			}
			g2.setColor (theme.gridLineColor);
			g2.drawLine (xv, be, xv, 0);
			
			// Advances two increments per pass, so ticks fall every 2·inc here; the loop ends
			// through the return above once val reaches max.
			val = val + inc + inc;
		} while (p == 0);
	} catch (Exception e) {ExceptionMonitor.add (e);}}
	
	protected void drawLogChart (Graphics g)
	{
		int p = RuntimeFlags.mode;
		try
		{
		Dimension d = getSize ();
		Graphics2D g2 = (Graphics2D) g;
		double x, sc, das, spotY;
		int y, ll, Y;
		
		g2.setColor (Color.white);
		g2.fillRect (0, 0, d.width, d.height);
		
		if (p == 0 && series == null) return;
		
		int vc = series.getMaximumCount (), bins = series.getSampleCount ();
		int xt = vc;
		if (p == 0)
		{
			if (vc <= 0) return;
			xt = 80;
		}
		int xe = d.width - 15;
		int xw = xe - xt;
		int top = xw;
		if (p == 0)
		{
			if (xw < 20) return;
			top = 10;
		}
		int be = d.height - 30;
		int upper = be - 10;
		int bw = upper - top;
		int plotWidth = bw;
		if (p == 0)
		{
			if (bw < 20) return;
			plotWidth = xw;
		}
		
		double bs = (double) plotWidth / bins;
		
		// smallest power of ten covering the largest count
		
		ll = 10;
		// ll becomes the smallest power of ten, at least 10, that is not below the largest count:
		// 58 gives 100, and 5 gives 10.
		while (ll < vc)
		{
			ll *= 10;
			if (p != 0) return;
		}
		// das is negative, so larger counts sit higher. log10(1) is 0, so spotY equals upper, the
		// level of a count of 1; with bw 280 and ll 100, das is -140.
		das = bw / (Math.log10 (1) - Math.log10 (ll));
		spotY = upper - das * Math.log10 (1);
		
		// draw vertical histogram
		
		g2.setColor (Color.blue);
		for (int curr = 0; curr < bins; curr++)
		{
			y = series.getCount (curr);
			if (p != 0) return;
			// Counts below 1 are skipped, since log10 of 0 is negative infinity.
			if (y < 1) continue;
			
			g2.setColor (series.getColor (curr));
			
			int 
				bx = xt + (int) (curr * bs),
				yy = (int) (Math.log10 (y) * das + spotY),
				ww = (int) (1.0 + bs);
			
			// Bars run down to be, 10 px below upper, so a count of 1 still shows 10 px tall; with
			// upper 290, a count of 10 tops out at y 150.
			g2.fillRect (bx, yy, ww, be - yy);
		}
		
		// find axes
		
		double mi = series.getMinimumValue (), ma = series.getMaximumValue ();
		double range = ma - mi;
		int height = range < 0.0001 ? -1 : range == 0.0001 ? 0 : 1;
		if (p == 0)
		{
			if (height < 0) return;
			g2.setFont (FontSettings.chartFont);
			height = g2.getFontMetrics ().getHeight ();
		}
		
		// logarithmic labels
		
		g2.setColor (Color.black);
		// Count labels sit at each power of ten from 1 up to ll.
		for (x = 1; x <= ll; x *= 10)
		{
			Y = (int) (Math.log10 (x) * das + spotY);
			g2.drawLine (xt, Y, xe, Y);
			String label = Tools_Strings.doubleToString (x, range, true);
			int lw = g2.getFontMetrics ().stringWidth (label);
			g2.drawString (label, (xt - lw - 3), Y + height / 2);
			if (p != 0) return;
		}
		
		// draw axis
		
		sc = (xw - 1) / range;
		double offset = 0 - sc * mi;
		double inc = AxisScale.computeTickStep (range, 10);
		double val = (int) (mi / inc) * inc;
		int spot = be, tick = spot + 6;
		g2.drawLine (xt, be, xe, be);
		int drawn = -99999;
		do
		{
			if (!(val < ma)) return;
			g2.setColor (Color.black);
			String l = Tools_Strings.doubleToString (val, range, true);
			int xv = xt + (int) (val * sc + offset);
			g2.drawLine (xv, spot, xv, tick);
			int w = g2.getFontMetrics ().stringWidth (l);
			if (p != 0) return;
			if (xv - w / 2 > drawn + 12)
			{
				drawn = xv + w / 2;
				g2.drawString (l, xv - w / 2, tick + height);
			}
			g2.setColor (theme.gridLineColor);
			g2.drawLine (xv, be, xv, 0);
			val += inc;
		} while (p == 0);
	} catch (Exception e) {ExceptionMonitor.add (e);}}
}
