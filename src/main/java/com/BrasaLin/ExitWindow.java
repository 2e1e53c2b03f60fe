/*
 * A window that ends the program when the user closes it. The keepOpen setting and a flag counter
 * decide whether closing really exits and with which status. All other window events are ignored.
 */
package com.BrasaLin;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

public class ExitWindow extends BaseWindow implements WindowListener {

	public ExitWindow(ArrayList<LabeledComponent> adapterList, String programName, int widthHint, int heightHint) {
		super(adapterList, programName, widthHint, heightHint);

		if (AppContext.trackWindows) {
			// Each window built while AppContext.trackWindows is set raises flag, and a nonzero
			// flag makes closing exit every time.
			++flag;
		}
	}

	@Override
	public void windowOpened(WindowEvent arg0) {
	}

	@Override
	public void windowClosing(WindowEvent arg0) {
		int status = this.keepOpen ? 1 : 0;

		// With flag at zero, a window whose keepOpen is set returns without exiting; any other
		// window exits with status 0.
		if (flag == 0) {
			// keep the application running when this window is not the main one
			if (status != 0) {
				return;
			}
			status = 0;
		}

		// When flag is nonzero, the status is 1 if keepOpen is set and 0 otherwise.
		System.exit(status);
	}

	@Override
	public void windowActivated(WindowEvent arg0) {
	}

	@Override
	public void windowClosed(WindowEvent arg0) {
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
	}

	@Override
	public void windowIconified(WindowEvent arg0) {
	}
}
