/*
 * Forwards each mouse click on a chart to the static ChartPanel.handleMouseClick, together with
 * the panel given at construction.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChartMouseAdapter extends MouseAdapter {

	ChartMouseAdapter(ChartPanel chart) {
		this.chart = chart;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		ChartPanel.handleMouseClick(chart, e);

	}

	final ChartPanel chart;

}
