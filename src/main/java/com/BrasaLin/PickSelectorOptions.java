/*
 * Holds the Swing controls for a PickSelector's options: an enable checkbox, a three-entry mode
 * combo, min and max text fields, and a string selection wrapper. Accessors turn the text fields
 * into numbers and the combo index back into its mode label, so callers read plain values rather
 * than widgets.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class PickSelectorOptions {
	final PickSelector owner;
	
	public JCheckBox enabledBox;
	public JComboBox<String> modeCombo;
	public JTextField minField;
	public JTextField maxField;
	
	public ComboStringListWrapper selectionWrapper;
	
	//****************************************
	public PickSelectorOptions(PickSelector selector) {
		this.owner = selector;
		
		this.enabledBox = new JCheckBox(strings[4]);
		this.modeCombo = new JComboBox<String>();
		this.selectionWrapper = new ComboStringListWrapper();
		
		this.minField = new JTextField("");
		this.maxField = new JTextField(strings[3]);
		
		this.modeCombo.addItem(strings[2]);
		this.modeCombo.addItem(strings[1]);
		this.modeCombo.addItem(strings[0]);
		this.modeCombo.setSelectedIndex(0);
	}
	
	//****************************************
	public double minValue() { return(Tools_Widget.extractDouble(this.minField, 0.0, -1e30, 1e30)); }
	public double maxValue() { return(Tools_Widget.extractDouble(this.maxField, 0.0, -1e30, 1e30)); }
	/**
	 * Reports any exception from the wrapper and then returns null.
	 */
	public String selectedString() { try { return(this.selectionWrapper.getSelectedString()); } catch(Exception ex) { ExceptionMonitor.add(ex); } return(null); }
	/**
	 * Maps the selected index back to its label. Index 1 gives strings[1], and index 0 gives
	 * strings[2] only when AppConstants.mode is 0. Any other case, including -1 with nothing
	 * selected, gives strings[0].
	 */
	public String selectedMode() {
		int mid = this.modeCombo.getSelectedIndex();
		if(AppConstants.mode == 0) {
			if(mid == 0) return(strings[2]);
			mid = this.modeCombo.getSelectedIndex();
		}
		if(mid == 1) return(strings[1]);
		return(strings[0]);
	}
	
	//****************************************
	private static final String[] strings;
	static {
		// Decode the XOR-obfuscated string table
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[5];
		for(int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			for(int k = 0; k < chars.length; ++k) {
				int key;
				switch(k % 5) {
					case 0: key = 108; break;
					case 1: key = 50; break;
					case 2: key = 124; break;
					case 3: key = 5; break;
					default: key = 62; break;
				}
				chars[k] = (char)(chars[k] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
