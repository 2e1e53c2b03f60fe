/*
 * Holds one row of dialog controls (a button, three combo wrappers and a text field) that are
 * built together for an owning Dialog2 and shown or hidden as a unit. Their captions come from a
 * class-wide label table that is filled once in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JButton;
import javax.swing.JTextField;

public class ControlGroup {
	final Dialog2 owner;
	public JButton browseButton;
	public ComboStringListWrapper firstCombo, secondCombo, thirdCombo;
	public JTextField valueField;
	
	private static final String [] labels;
	
	static {
		// Entries are XOR-masked with a repeating five-value sequence.
		String [] encoded = { "", "" };
		labels = new String [encoded.length];
		for(int index = 0; index < encoded.length; index++) {
			char [] chars = encoded[index].toCharArray();
			for(int pos = 0; pos < chars.length; pos++) {
				int mask;
				// The mask cycles with the character position; for example, position 7 gives 7 % 5
				// = 2 and mask 31.
				switch(pos % 5) {
					case 0: mask = 10; break;
					case 1: mask = 73; break;
					case 2: mask = 31; break;
					case 3: mask = 66; break;
					default: mask = 78; break;
				}
				chars[pos] = (char)(chars[pos] ^ mask);
			}
			labels[index] = new String(chars).intern();
		}
	}
	
	protected ControlGroup(Dialog2 owner) {
		// The counter is read before the controls are built and written back only when tracking is
		// on, so each instance raises it by one.
		int counter = ColumnDefinition.instanceCount;
		
		this.owner = owner;
		
		browseButton = new JButton(labels[1]);
		firstCombo = new ComboStringListWrapper(labels[0]);
		secondCombo = new ComboStringListWrapper();
		valueField = new JTextField("");
		thirdCombo = new ComboStringListWrapper();
		
		if(AppContext.trackInstances != 0) { counter = counter + 1; ColumnDefinition.instanceCount = counter; }
	}
	
	public void setControlsVisible(boolean value) {
		browseButton.setVisible(value);
		
		firstCombo.setVisible(value);
		secondCombo.setVisible(value);
		valueField.setVisible(value);
		thirdCombo.setVisible(value);
	}
}
