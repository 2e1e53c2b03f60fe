package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

/** Check box menu item for an internal frame, labelled with the frame's title. */
class FrameMenuItem extends JCheckBoxMenuItem
{
	private JInternalFrame frame;
	final DesktopPane desktop;
	public FrameMenuItem(DesktopPane desktop, JInternalFrame frame)
	{
		super(frame.getTitle());
		this.desktop = desktop;
		this.frame = frame;
	}

	public JInternalFrame getFrame()
	{
		return frame;
	}

	static JInternalFrame frameOf(FrameMenuItem current)
	{
		return current.frame;
	}
}
