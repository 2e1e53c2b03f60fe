package com.BrasaLin;

import javax.swing.JPanel;

/**
 * Panel that keeps a reference to the {@link OptionsPanel} hosting it.
 */
public class HostPanel extends JPanel {
	/**
	 * Stores the hosting panel.
	 */
	protected HostPanel(OptionsPanel host) {
		this.host = host;
	}

	final OptionsPanel host;
}
