package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class GaugePanel2 extends JPanel {
	protected ScaleRenderer renderer = new ScaleRenderer();
	protected double minValue = 0;
	protected double maxValue = 100;

	
	public void setColor(Color color) {
		try {
			if (color != null)
				this.renderer.color = color;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * passes the label on to the gauge renderer
	 */
	public void setLabel(String label) {
		try {
			this.renderer.setTitle(label); 
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	/**
	 * method used to set the minimum and maximum ranges represented by the gauge
	 */
	public void setRange(double min, double max) {
		try {
			this.minValue = min;
			this.maxValue = max;
			this.repaint();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void paintComponent(Graphics graphics) {
		try {
			//render gauge image and draw it
			Dimension dim = this.getSize();
			((Graphics2D)graphics).drawImage(this.renderer.render(dim.width, dim.height, this.minValue, this.maxValue), 0, 0, null);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
