/*
 * Forwards each mouse click, together with its ClickTarget owner, to the static
 * ClickTarget.handleMouseClick.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickForwarder
	extends MouseAdapter
	{
	final ClickTarget	owner;

	MouseClickForwarder(ClickTarget sourceOwner)
		{ owner=sourceOwner; }

	public void mouseClicked(MouseEvent	event)
		{ ClickTarget.handleMouseClick(owner,event); }
	}
