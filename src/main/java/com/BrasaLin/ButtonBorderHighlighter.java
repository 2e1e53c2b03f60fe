/*
 * Paints a button's border while the mouse is over it and hides it again when the mouse leaves.
 * This applies to any AbstractButton the listener is attached to; other components are ignored.
 * Any exception is passed to ExceptionMonitor instead of reaching the event thread.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class ButtonBorderHighlighter extends MouseAdapter
{
	@Override
	public void mouseEntered(MouseEvent e)
	{
		try
		{
			Component c = e.getComponent();
		
			if (c instanceof AbstractButton)
			{
				AbstractButton b = (AbstractButton) c;
				b.setBorderPainted(true);
			}
		}
		catch (Exception e1)
		{
			ExceptionMonitor.add(e1);
		}
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		try
		{
			Component c = e.getComponent();
		
			if (c instanceof AbstractButton)
			{
				AbstractButton b = (AbstractButton) c;
				b.setBorderPainted(false);
			}
		}
		catch (Exception e1)
		{
			ExceptionMonitor.add(e1);
		}
	}
}
