/*
 * Forwards each mouse click to the static Handler.handleClick, together with the Handler given at
 * construction.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickAdapter extends MouseAdapter
{
	final Handler owner;

	ClickAdapter(Handler owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		Handler.handleClick(owner, event);
	}
}
