/*
 * Paints a bar histogram from ChartData counts with a labelled x axis. When visible is false it
 * only fills white. Otherwise it fills light gray, draws one blue bar per positive count scaled
 * against maxCount, then draws ticks and labels spaced by NiceStepCalculator from minimum to
 * maximum. Each early return skips the rest of the drawing when there is nothing to scale or too
 * little room.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel {
	protected ChartData data;
	public boolean visible;

	final ChartModel parent;

	public HistogramPanel(ChartModel parent, ChartData result) {
		super();
		this.parent = parent;
		this.data = new ChartData(this.parent);
		this.visible = true;
		this.data = result;
	}

	protected void paintBackground(final Graphics g) {
		try {
			Dimension d = this.getSize();
			final Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, d.width, d.height);
		} catch (Exception ec) {
			ExceptionMonitor.add(ec);
		}
	}
	
	@Override
	public void paintComponent(Graphics g) {
		try {
			Dimension d = this.getSize();
			final Graphics2D g2d = (Graphics2D) g;
			if (!this.visible) {
				paintBackground(g);
				return;
			}
			// Background of visible area
			g2d.setColor(Color.LIGHT_GRAY);
			g2d.fillRect(0, 0, d.width, d.height);
			// maxCount is the divisor for bar heights, so an empty or non-positive histogram draws
			// only the background.
			if (this.data.maxCount <= 0) {
				return;
			}
			int left = 100;
			int right = d.width - 30;
			int axisLenX = right - left;
			if (axisLenX < 20) {
				return;
			}
			int bottom = d.height - 50;
			int plotHeight = bottom - 20;
			if (plotHeight < 20) {
				return;
			}
			// For example, a 500 by 250 panel gives axisLenX 370 and plotHeight 180; with 10 bins
			// each bar is 37 px wide, and with maxCount 8 a count of 4 is 90 px tall.
			final double barWidth = (double) axisLenX / this.data.counts.length;
			final double maxHeight = (double) plotHeight / this.data.maxCount;
			g2d.setColor(Color.BLUE);
			for (int i = 0; i < this.data.counts.length; ++i) {
				if (this.data.counts[i] <= 0) {
					continue;
				}
				int x = left + (int) (i * barWidth);
				int barHeight = (int) (this.data.counts[i] * maxHeight);
				// The width is padded by one pixel so truncated bar edges leave no gaps between
				// neighbours.
				g2d.fillRect(x, bottom - barHeight, (int) (1 + barWidth), barHeight);
			}
			double range = this.data.maximum - this.data.minimum;
			if (range < 0.0001) {
				return;
			}
			// A value v maps to left + (v - minimum) * scale, so minimum lands on left and maximum
			// on right - 1.
			final double scale = (axisLenX - 1) / range;
			final double offset = 0.0 - this.data.minimum * scale;
			final double step = NiceStepCalculator.getNiceStep(range, 10);
			// The first tick is minimum truncated toward zero to a multiple of step; for a
			// positive minimum that is not a multiple, it falls left of the axis start.
			double currentTick = (int) (this.data.minimum / step) * step;
			g2d.setFont(FontStyles.labelFont);
			FontMetrics fm = g2d.getFontMetrics();
			int textHeight = fm.getHeight();
			int tickY = bottom;
			int tickBottom = tickY + 6;
			g2d.setColor(Color.BLACK);
			// X-axis
			g2d.drawLine(left, bottom, right, bottom);
			// Holds the right edge of the last drawn label; the very low start lets the first
			// label always draw.
			int lastLabelEnd = -99999;
			while (currentTick < this.data.maximum) {
				String label = Tools_Strings.doubleToString(currentTick, range, true);
				int x = left + (int) (currentTick * scale + offset);
				// Tick mark
				g2d.drawLine(x, tickY, x, tickBottom);
				FontMetrics fmLabel = g2d.getFontMetrics();
				int labelWidth = fmLabel.stringWidth(label);
				// A label is drawn only if it starts more than 12 px past the previous label's
				// end, while every tick still gets its mark.
				int labelX = x - labelWidth / 2;
				//prevent overlapping labels using approximate pixel widths
				if (labelX > lastLabelEnd + 12) {
					// Label
					g2d.drawString(label, labelX, tickBottom + textHeight);
					lastLabelEnd = x + labelWidth / 2;
				}
				currentTick += step;
			}
		} catch (Exception ec) {
			ExceptionMonitor.add(ec);
		}
	}
}
