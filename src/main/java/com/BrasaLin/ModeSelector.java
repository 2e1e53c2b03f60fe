package com.BrasaLin;

import javax.swing.JComboBox;

import com.SoldeBex.Shared.PolygonUsage;

/**
 * Combo box whose selected index picks a {@link PolygonUsage} value.
 */
public class ModeSelector extends JComboBox<String> {
	public ModeSelector(GlobalFlags model) {
		this.model = model;
		
		addItem(itemLabels[1]);
		addItem(itemLabels[0]);
		addItem(itemLabels[2]);
	}
	
	/**
	 * Gets the selected mode from the combo box.
	 */
	public PolygonUsage getSelectedMode() {
		int index = getSelectedIndex();
		return PolygonUsage.values()[index];
	}
	
	final GlobalFlags model;
	
	private static final String[] itemLabels = new String[]{"", "", ""};
}
