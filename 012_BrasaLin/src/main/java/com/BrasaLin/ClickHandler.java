/*
 * Swing mouse adapter that passes each click event, together with the handler given at
 * construction, to the static MouseHandler.handleClick.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickHandler extends MouseAdapter
{
	final MouseHandler handler;

	//Forwards mouse clicks to the handler.
	@Override
	public void mouseClicked(MouseEvent e)
	{
		MouseHandler.handleClick(handler, e);
	}

	ClickHandler(MouseHandler handler)
	{
		this.handler = handler;
	}
}
