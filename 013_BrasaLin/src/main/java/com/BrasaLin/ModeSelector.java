package com.BrasaLin;

import javax.swing.JComboBox;

import com.ZoneState;

/**
 * Combo box whose selected index picks a {@link ZoneState} value.
 */
public class ModeSelector extends JComboBox<String> {
	public ModeSelector(ModePanel model) {
		this.model = model;
		
		addItem(itemLabels[1]);
		addItem(itemLabels[0]);
		addItem(itemLabels[2]);
	}
	
	/**
	 * Gets the selected mode from the combo box.
	 */
	public ZoneState getSelectedMode() {
		int index = getSelectedIndex();
		return ZoneState.values()[index];
	}
	
	final ModePanel model;
	
	private static final String[] itemLabels = new String[]{"", "", ""};
}
