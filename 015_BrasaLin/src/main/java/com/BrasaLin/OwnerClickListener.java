/*
 * Forwards each mouse click, with the owner it was built for, to Handler.handleClick.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OwnerClickListener extends MouseAdapter
{
	final Handler owner;

	OwnerClickListener(Handler handler)
	{
		this.owner = handler;
	}

	public void mouseClicked(MouseEvent e)
	{
		Handler.handleClick(this.owner, e);
	}
}
