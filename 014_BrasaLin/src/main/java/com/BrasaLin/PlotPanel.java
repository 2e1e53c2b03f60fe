package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Renders a plot and displays it in a panel.
 */
public class PlotPanel extends JPanel {

	public PlotPanel() {
	}

	/**
	 * Set the color used to draw the plot.
	 *
	 * @param plotColor
	 *            A Color instance; null is ignored.
	 */
	public void setPlotColor ( Color plotColor ) {
		try {
			if ( plotColor != null ) plotModel.color = plotColor;
		}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
		}
	}

	/**
	 * Set the plot's title.
	 *
	 * @param title
	 *            The plot's title.
	 */
	public void setTitle ( String title ) {
		try {
			plotModel.setTitle ( title );
		}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
		}
	}

	/**
	 * Set the minimum and maximum values displayed and repaint.
	 *
	 * @param minValue
	 *            The minimum value displayed.
	 * @param maxValue
	 *            The maximum value displayed.
	 */
	public void setRange ( double minValue, double maxValue ) {
		try {
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.repaint();
		}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
		}
	}

	/**
	 * Render the plot and display it in the panel's frame.
	 *
	 * @param g
	 *            Graphics instance from swing.
	 */
	public void paintComponent ( Graphics g ) {
		try {
			Dimension d = this.getSize();

			( (Graphics2D) g ).drawImage ( plotModel.render ( d.width, d.height, minValue, maxValue ), 0, 0, null );
		}
		catch ( Exception exception ) {
			ExceptionMonitor.add ( exception );
		}
	}

	protected double minValue = 0.0, maxValue = 100.0;

	protected PlotModel plotModel = new PlotModel();
}
