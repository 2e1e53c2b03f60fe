/*
 * Base window that ends the JVM on close, unless a keepOpen window finds the shared closeFlag
 * cleared.
 */
package com.BrasaLin;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

public class ExitOnCloseFrame extends BaseWindow implements WindowListener {
	public ExitOnCloseFrame(ArrayList<LabeledComponent> entries, String title, int width, int height) {
		super(entries, title, width, height);
		boolean closeFlag = BaseWindow.closeFlag;
		// A set AppContext.stateFlag inverts the class-wide closeFlag, so each such construction
		// toggles it again.
		if (AppContext.stateFlag)
			closeFlag = !closeFlag;

		BaseWindow.closeFlag = closeFlag;
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		boolean keepOpen = this.keepOpen;
		// The exit status is 1 for keepOpen windows and 0 otherwise.
		if (!BaseWindow.closeFlag && keepOpen)
			return;

		System.exit(keepOpen ? 1 : 0);
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
}
