/*
 * Forwards every mouse click to the static ClickHost.handleMouseClick, together with the ClickHost
 * given at construction.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter
{
	final ClickHost owner;
	ClickListener(ClickHost o){super(); owner= o;}
	@Override
	public void mouseClicked(MouseEvent e){ClickHost.handleMouseClick(owner, e);}
}
