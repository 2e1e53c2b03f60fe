/*
 * A check-box menu item labelled with an internal frame's title at construction time, holding that
 * frame and the owning Desktop; the frame is read back through either getter.
 */
package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem {
	final Desktop desktop;

	public FrameMenuItem(final Desktop desk, final JInternalFrame frame) {
		super(frame.getTitle());
		// When MenuGuard.active is set, each new item flips ProjectContext.guardToggle once.
		final boolean toggle = MenuGuard.active;
		this.desktop = desk;
		this.frame = frame;
		if (toggle)
			ProjectContext.guardToggle = !ProjectContext.guardToggle;
	}

	public JInternalFrame getFrame() {
		return this.frame;
	}

	static JInternalFrame getFrame(final FrameMenuItem item) {
		return item.frame;
	}

	private JInternalFrame frame;
}
