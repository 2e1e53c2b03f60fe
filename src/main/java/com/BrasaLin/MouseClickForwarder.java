/*
 * Forwards each mouse click to the static ChartView.handleMouseClick with the ChartView given at
 * construction; other mouse events keep MouseAdapter's empty handling.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickForwarder extends MouseAdapter {
	final ChartView handler;

	MouseClickForwarder(final ChartView h) {
		this.handler = h;
	}

	@Override
	public void mouseClicked(final MouseEvent ev) {
		ChartView.handleMouseClick(this.handler, ev);
	}
}
