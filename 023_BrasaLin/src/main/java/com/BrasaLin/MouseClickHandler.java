/*
 * Forwards each mouse click to the static ChartPanel3.onMouseClicked handler, together with the
 * panel that owns this handler.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickHandler extends MouseAdapter
	{
	/* Constructor */
 	MouseClickHandler(ChartPanel3 owner) 
 		{
		super();
		this.owner = owner;
		}
	
	/* Mouse Clicked */
	public void mouseClicked(MouseEvent e)
		{
		ChartPanel3.onMouseClicked(owner,e);
		}
	
	final ChartPanel3 owner;
	}
