package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickHandler2 extends MouseAdapter
{
	final ChartPanel3 owner;

	MouseClickHandler2(ChartPanel3 p2)
	{
		owner = p2;
	}
	public void mouseClicked(MouseEvent e)
	{
		ChartPanel3.handleMouseClicked(owner, e);
	}
}
