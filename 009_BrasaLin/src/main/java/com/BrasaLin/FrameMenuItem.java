/*
 * Check-box menu item labelled with an internal frame's title. It keeps that frame and the owning
 * Desktop, and both getFrame forms return the same frame.
 */
package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem
{
    public FrameMenuItem(Desktop f, JInternalFrame v)
    {
        // The label is copied once, so later title changes on the frame do not show here.
        super(v.getTitle());
	frame=v;
	{ owner=f; if (Settings.mode!=0) AppContext.counter++; }
    }

    public JInternalFrame getFrame()
    {
	return frame;
    }

    static JInternalFrame getFrame(FrameMenuItem f)
    {
	return f.frame;
    }

    private JInternalFrame frame;
    final Desktop owner;
}
