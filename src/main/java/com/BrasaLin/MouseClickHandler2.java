/*
 * Forwards each mouse click to the static ChartView.handleMouseClicked together with the owning
 * ChartView.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickHandler2 extends MouseAdapter
{
	final ChartView owner;

	MouseClickHandler2(ChartView p2)
	{
		owner = p2;
	}
	public void mouseClicked(MouseEvent e)
	{
		ChartView.handleMouseClicked(owner, e);
	}
}
