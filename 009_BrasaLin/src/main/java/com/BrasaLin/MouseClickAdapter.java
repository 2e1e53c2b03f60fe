/*
 * Passes every mouse click on the component to the static ChartView.handleMouseClick, together
 * with the ChartView this adapter was created for.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickAdapter extends MouseAdapter {

	final ChartView owner;
	
	MouseClickAdapter(ChartView owner) { this.owner = owner; }
	
	@Override
	public void mouseClicked(MouseEvent event) {
		ChartView.handleMouseClick(owner, event);
	}
	
}
