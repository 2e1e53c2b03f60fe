/*
 * Panel with a depth entry row above a chart. Pressing the button parses the field, fills the grid
 * cells by calling the model's compute with each cell's alpha and sigma, then redraws the chart.
 * The redrawn chart holds the computed grid plus two grids loaded by name, shown in basemap mode.
 * The constructor builds the entry row, adds the chart and resets its plot. getDataSource hands
 * back the application's cache store, or null after logging a failure.
 */
package com.BrasaLin;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.InputParser;

public class GridComputePanel extends LinearLayoutWidget implements ActionListener {

	public GridComputePanel() {
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		try {
			LinearLayoutWidget manual = addPanel(LinearLayoutWidget.Direction.Horizontal, 3, null, 0);
			manual.addComponent(new JLabel(labels[2]), 0);
			// Minimum and preferred sizes are both set so the layout keeps the field at 200 by 20
			// pixels rather than shrinking it.
			valueField.setMinimumSize(new Dimension(200, 20));
			valueField.setPreferredSize(new Dimension(200, 20));
			manual.addComponent(valueField, 0);
			computeButton = manual.addButton(labels[3], this, 0);
			manual.addGap(10);
			addComponent(chart, 10);
			chart.getPlot().reset();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		int mode = ComputeFlags.mode;
		try {
			double sourceDepth = InputParser.parseDouble(valueField, 1000.0, 1.0, 30000.0);
			AppContext app = AppContext.getInstance();
			Grid optical = app.getGrid();
			// Results go into the array returned by getValues, indexed by row then column, and the
			// grid object itself is then added as the first layer.
			float[][] values = optical.getValues();
			for (int i = 0; i < optical.getRowCount(); i++) {
				if (mode != 0) return;
				for (int j = 0; j < optical.getColumnCount(); j++) {
					double alpha = optical.getAlpha(i, j);
					double sigma = optical.getSigma(i, j);
					// The depth is narrowed to float for each call, so values beyond float
					// precision are rounded before use.
					values[i][j] = app.getModel().compute(alpha, sigma, (float) sourceDepth, true);
				}
			}
			// The plot is cleared before layers are added so that repeated presses replace the old
			// layers instead of stacking them.
			chart.getPlot().clear();
			chart.getPlot().addLayer(optical, -9999);
			chart.getPlot().addLayer(GridFactory.load(labels[1]), -9999);
			chart.getPlot().addLayer(GridFactory.load(labels[0]), -9999);
			chart.getPlot().getSettings().setMode(MapMode.Basemap);
			chart.getPlot().refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Any failure while fetching the store is logged to ExceptionMonitor and becomes a null
	 * return, so callers must handle null.
	 */
	protected CacheStore getDataSource() {
		try {
			return AppContext.getInstance().getCacheStore();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}

	// Strings are stored XOR-masked with a five-character key.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 47;
					break;
				default:
					mask = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * labels is static and is therefore filled at class initialization, before these instance
	 * initializers read labels[4].
	 */
	protected PlotPanel chart = new PlotPanel(false);
	protected JTextField valueField = new JTextField(labels[4]);
	protected JButton computeButton;
	private static final String[] labels = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
}
