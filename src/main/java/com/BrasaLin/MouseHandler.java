/*
 * Forwards each mouse click, together with the panel given at construction, to PlotPanel's static
 * handleMouseClick.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandler extends MouseAdapter {
	
	final PlotPanel owner;

	MouseHandler(PlotPanel plotPanel)
	{
		super();
		owner = plotPanel;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		PlotPanel.handleMouseClick(owner, e);
	}


	}
