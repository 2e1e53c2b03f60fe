/*
 * Forwards each mouse click to the static ChartView.handleMouseClick, along with the ChartView it
 * was built for.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelMouseForwarder extends MouseAdapter 
{
	final ChartView owner;

	PanelMouseForwarder(ChartView owner) { this.owner = owner; }

	@Override
	public void mouseClicked(MouseEvent e) 
	{
		ChartView.handleMouseClick(owner, e);
	}
}
