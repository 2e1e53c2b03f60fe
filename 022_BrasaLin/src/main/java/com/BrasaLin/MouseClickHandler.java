/*
 * Forwards each mouse click, with its owning ChartView, to the static ChartView.handleMouseClick.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickHandler extends MouseAdapter
{
	final ChartView owner;
	
	MouseClickHandler(ChartView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) 
	{	
		ChartView.handleMouseClick(owner, e);
	}
}
