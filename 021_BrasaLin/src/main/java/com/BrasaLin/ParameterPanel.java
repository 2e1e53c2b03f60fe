/*
 * Contract for a panel that validates input, applies, loads and refreshes settings, and exposes a
 * listener.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

public interface ParameterPanel {
	boolean validateInput();
	
	void applySettings();

	void loadSettings();

	void refresh();

	GenericObjectListener getListener();
}
