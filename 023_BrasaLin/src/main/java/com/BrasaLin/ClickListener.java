/*
 * Forwards every mouse click to the owning chart panel's click handler.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter
{
	final ChartPanel3 owner;
	ClickListener(ChartPanel3 chartPanel3)
	{
		owner = chartPanel3;
	}
	public void mouseClicked(MouseEvent e)
	{
		owner.handleMouseClick(e);
	}
}
