package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelMouseForwarder extends MouseAdapter 
{
	final ClickablePanel owner;

	PanelMouseForwarder(ClickablePanel owner) { this.owner = owner; }

	@Override
	public void mouseClicked(MouseEvent e) 
	{
		ClickablePanel.handleMouseClick(owner, e);
	}
}
