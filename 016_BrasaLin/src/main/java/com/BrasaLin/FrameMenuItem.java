/*
 * A check-box menu item whose label is an internal frame's title, holding that frame and its
 * owning FrameMenu, with the frame readable through an instance getter or a static accessor.
 */
package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem
{
	private JInternalFrame frame;
	final FrameMenu owner;
	
	public FrameMenuItem(FrameMenu o, JInternalFrame f)
	{
		super(f.getTitle()); 
		owner = o;
		frame = f;      
        if (Flags.enabled)
            Switches.toggled = !Switches.toggled;
	}

	public JInternalFrame getFrame()
	{
		return frame;
	}

	static JInternalFrame frameOf(FrameMenuItem item)
	{
		return item.frame;
	}
}
