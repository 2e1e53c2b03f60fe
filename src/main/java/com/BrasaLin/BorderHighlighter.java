/*
 * Mouse listener that paints a button's border while the pointer is over it and hides it when the
 * pointer leaves. Both handlers log any exception to ExceptionMonitor, so nothing escapes into
 * event handling.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class BorderHighlighter extends MouseAdapter
{

	@Override
	public void mouseEntered(MouseEvent evt)
	{
		try
		{
			Component eventComponent = evt.getComponent();

			// The cast runs when the component is an AbstractButton or when BuildConstants.mode is
			// nonzero.
			if(BuildConstants.mode != 0 || eventComponent instanceof AbstractButton)
			{
				AbstractButton btn = (AbstractButton) eventComponent;
				btn.setBorderPainted(true);
			}

		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void mouseExited(MouseEvent evt)
	{
		try
		{
			Component eventComponent = evt.getComponent();

			// Uses the same test as mouseEntered, so the border is turned off under the same
			// conditions it was turned on.
			if(BuildConstants.mode != 0 || eventComponent instanceof AbstractButton)
			{
				AbstractButton btn = (AbstractButton) eventComponent;
				btn.setBorderPainted(false);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
