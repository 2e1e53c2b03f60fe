/*
 * Draws a ValueHistogram as bars across the panel's width, scaled to the tallest count. A click
 * becomes a bin index, which is stored, broadcast to listenerSource's listeners and shown on
 * repaint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * The histogram of a StatisticsPanel: one bar a bin; a click picks the bin under the mouse
 * (index) and tells the listeners of listenerSource.
 */
public class StatisticsModel extends JPanel {

	public ValueHistogram histogram;
	/** The bin picked last, -9999 while none is. */
	public int index = -9999;
	public GenericObjectListener listenerSource = new GenericObjectListener();
	public Color backgroundColor = Color.white;

	final LinearLayoutWidget parent;

	public StatisticsModel(LinearLayoutWidget parent) {
		this.parent = parent;
		setPreferredSize(new Dimension(300, 120));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					if (histogram == null || getWidth() <= 0) {
						return;
					}
					// Bin from the click's x: with 300 pixels and 100 bins, x = 150 gives 150 *
					// 100 / 300 = 50; the min keeps any x at or past the width on the last bin.
					index = Math.min(e.getX() * histogram.counts.length / getWidth(), histogram.counts.length - 1);
					listenerSource.broadcast(StatisticsModel.this, index);
					repaint();
				} catch (Exception ex) {
					ExceptionMonitor.add(ex);
				}
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (histogram == null) {
			return;
		}
		// Starting at 1 keeps the height division from failing when every count is zero; all bars
		// then get height 0.
		int largest = 1;
		for (int c : histogram.counts) {
			largest = Math.max(largest, c);
		}
		int n = histogram.counts.length;
		for (int i = 0; i < n; i++) {
			int x0 = i * getWidth() / n;
			int x1 = (i + 1) * getWidth() / n;
			int h = histogram.counts[i] * (getHeight() - 2) / largest;
			// Bars from the first up to the picked bin are blue, so while index is -9999 every bar
			// is gray.
			g.setColor(i <= index ? Color.blue : Color.gray);
			// One pixel is left between bars, but a bar is never narrower than one pixel.
			g.fillRect(x0, getHeight() - h, Math.max(x1 - x0 - 1, 1), h);
		}
	}
}
