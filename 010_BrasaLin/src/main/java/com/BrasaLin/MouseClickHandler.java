package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickHandler extends MouseAdapter
{
	final PlotPanel owner;

	MouseClickHandler(PlotPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		PlotPanel.handleMouseClick(owner, event);
	}

}  // MouseClickHandler class
