/*
 * Check-box menu item whose text is the internal frame's title at construction, keeping that frame
 * and its owning WindowMenu so the frame can be looked up through getFrame.
 */
package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem {
	public FrameMenuItem(WindowMenu menu, JInternalFrame frame) {
		super(frame.getTitle());
		this.menu = menu;
		this.frame = frame;
	}

	public JInternalFrame getFrame() {
		return frame;
	}

	// Properties
	final WindowMenu menu;
	private JInternalFrame frame;
}
