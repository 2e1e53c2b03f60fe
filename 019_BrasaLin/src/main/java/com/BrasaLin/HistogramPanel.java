/*
 * Paints a histogram from a HistogramData as blue bars in a plot area that starts 100 pixels from
 * the left edge, with a black x axis along the bar baseline. Each entry of the data's counts array
 * is one equal-width bin. The bar heights are scaled so that maxCount fills the available height.
 * Tick labels on the axis run from minValue to maxValue, and labels that would crowd the previous
 * one are left out. When visible is false, only a white background is painted, and any exception
 * raised while painting is passed to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel
	extends JPanel {


	// Variables.
	protected HistogramData data;
	/**
	 * When false, paintComponent paints only the white background and draws no bars or axis.
	 */
	public boolean visible;
	final PanelOwner owner;


	public HistogramPanel(PanelOwner owner2, HistogramData data) {
		super();
		this.owner = owner2;
		this.data = new HistogramData(this.owner);
		this.visible = true;
		this.data = data;
	}


	protected void paintBackground(Graphics g) {

		// Variables.
		Dimension d;
		Graphics2D g2d;

		try {
			d = this.getSize();
			g2d = (Graphics2D)g;
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, d.width, d.height);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/**
	 * Paints the component.
	 */
	public void paintComponent(Graphics g) {

		// Variables.
		int index;
		int x;
		int y;
		int w;
		int h;
		int hAxis;
		Dimension d;
		Graphics2D g2d;
		double range;
		double step;
		double scale;
		double offset;
		double value;
		double sx;
		double sy;
		int n;
		String s;
		int xAxis;
		int tickX;
		int tickY;
		int heightFont;
		int widthLabel;
		int prevLabelRight;

		// begin variables.
		x = 0;
		y = 0;
		w = 0;
		h = 0;
		hAxis = 0;
		sx = 0;
		sy = 0;
		scale = 0;
		offset = 0;
		value = 0;
		s = null;
		xAxis = 0;
		tickX = 0;
		tickY = 0;
		heightFont = 0;
		widthLabel = 0;
		prevLabelRight = 0;
		if (ConflictTabs.skipChecks) return;
		// end variables

		try {

			// Lots of setup.
			d = this.getSize();
			g2d = (Graphics2D)g;
			if (this.visible) {
				g2d.setColor(Color.LIGHT_GRAY);
				g2d.fillRect(0, 0, d.width, d.height);
				n = this.data.maxCount;
			}
			else {
				this.paintBackground(g);
				return;
			}
			if (n <= 0) {
				return;
			}
			// The plot width is the panel width less a 100-pixel left margin and a 30-pixel right
			// margin, so a 630-pixel panel gives w = 500.
			w = d.width-100;
			w = w-30;
			if (w < 20) {
				return;
			}
			// h is the baseline y, 50 pixels above the bottom, and bars may rise up to hAxis,
			// which is 20 pixels less than h.
			h = d.height-50;
			hAxis = h-20;
			if (hAxis < 20) {
				return;
			}
			// sx is pixels per bin and sy is pixels per count. For example, 50 bins over w = 500
			// gives 10 pixels each, and the bin holding maxCount reaches exactly hAxis.
			sx = w/(double)this.data.counts.length;
			sy = hAxis/(double)this.data.maxCount;

			// Draw the histogram.
			g2d.setColor(Color.BLUE);
			for (index = 0; index < this.data.counts.length; index++)
			{
				if (this.data.counts[index] > 0)
				{
					x = 100 + (int)(index*sx);
					y = (int)(this.data.counts[index]*sy);
					// Bars grow upward from the baseline, and the extra pixel of width covers the
					// gaps left by truncating x to an int.
					g2d.fillRect(x, h-y, (int)(sx+1), y);
				}
			}

			// Draw the x-axis.
			range = this.data.maxValue - this.data.minValue;
			// A near-zero value range still leaves the bars drawn but skips the axis, which avoids
			// dividing by the range.
			if (range < 0.0001) {
				return;
			}
			// These values map a data value to a pixel: with min 10, max 20 and w = 501, scale is
			// 50, offset is -500, and value 15 lands 250 pixels into the plot.
			scale = (w-1)/range;
			offset = 0-(scale*this.data.minValue);
			step = MathUtils.tickStep(range, 10);
			// The first tick is minValue truncated toward zero to a multiple of step, so min 2.5
			// with step 1 starts at 2, which can fall left of the plot.
			value = ((int)(this.data.minValue/step))*step;
			g2d.setFont(Fonts.labelFont);
			heightFont = g2d.getFontMetrics().getHeight();
			xAxis = h;
			tickY = xAxis + 6;
			g2d.setColor(Color.BLACK);
			g2d.drawLine(100, xAxis, 100+w, xAxis);
			prevLabelRight = -99999;
			while (true) {
				if (!(value < this.data.maxValue)) {
					break;
				}
				s = Tools_Strings.doubleToString(value, range, true);
				tickX = 100+((int)(value*scale+offset));
				g2d.drawLine(tickX, xAxis, tickX, tickY);
				widthLabel = g2d.getFontMetrics().stringWidth(s);
				x = tickX-widthLabel/2;
				if (ConflictTabs.skipChecks) return;
				// Every tick mark is drawn, but a label appears only if its left edge is more than
				// 12 pixels past the right edge of the last drawn label.
				if (x > prevLabelRight +12) {
					prevLabelRight = tickX+widthLabel/2;
					g2d.drawString(s, x, tickY + heightFont);
				}
				value = value+step;
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}



}
