/*
 * Check-box menu item that carries its JInternalFrame, whose title it shows, and the WindowMenu
 * that owns it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class InternalFrameMenuItem extends JCheckBoxMenuItem
{
	private JInternalFrame frame;

	final WindowMenu owner;

	public JInternalFrame getFrame()
	{
		return frame;
	}

	/**
	 * Static accessor that reads the private field directly and returns the same reference as
	 * getFrame.
	 */
	static JInternalFrame frameOf(InternalFrameMenuItem internalframemenuitem)
	{
		return internalframemenuitem.frame;
	}

	public InternalFrameMenuItem(WindowMenu ownerwindow, JInternalFrame jinternalframe)
	{
		// The title is read only once, so later title changes on the frame do not update this
		// item's text.
		super(jinternalframe.getTitle());

		boolean toggle = (ExceptionMonitor.a != 0);

		owner = ownerwindow;
		frame = jinternalframe;

		if (toggle)
		{
			// Each construction flips the shared flag, so two items built in a row leave it as it
			// was.
			AppContext.toggledState = !AppContext.toggledState;
		}
	}
}
