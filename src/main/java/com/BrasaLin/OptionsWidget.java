/*
 * Shows three check boxes in a vertical panel, and callers read their state through the getters.
 * updateEnabledState enables the boxes only while AppContext reports an open project, and sets the
 * status label to one of two texts to match. All visible texts come from the table that the static
 * block builds.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsWidget extends LinearLayoutWidget {
	protected JLabel statusLabel;
	protected JCheckBox firstCheckBox;
	protected JCheckBox secondCheckBox;
	protected JCheckBox thirdCheckBox;
	private static final String[] strings;
	
	public OptionsWidget() {
		super(Direction.Vertical, 0, OptionsWidget.strings[4]);
		this.statusLabel = new JLabel(OptionsWidget.strings[0]);
		this.firstCheckBox = new JCheckBox(OptionsWidget.strings[1]);
		// The second box takes entry 3 and the third takes entry 2, so check the index before
		// changing a label.
		this.secondCheckBox = new JCheckBox(OptionsWidget.strings[3]);
		this.thirdCheckBox = new JCheckBox(OptionsWidget.strings[2]);
		try {
			this.addComponent(this.firstCheckBox, 0);
			this.addComponent(this.secondCheckBox, 0);
			this.addComponent(this.thirdCheckBox, 0);
			// This must run after the boxes are created, because it dereferences them; it sets
			// their starting enabled state from the current project.
			this.updateEnabledState();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	public boolean isThirdChecked() {
		return this.thirdCheckBox.isSelected();
	}
	
	public boolean isSecondChecked() {
		return this.secondCheckBox.isSelected();
	}
	
	public boolean isFirstChecked() {
		return this.firstCheckBox.isSelected();
	}
	
	public void updateEnabledState() {
		// When BuildFlags.branchMode is nonzero, the third box keeps its enabled state and the
		// label always gets entry 5.
		final int branchMode = BuildFlags.branchMode;
		try {
			// Project presence is read once per call, and nothing in this class calls again after
			// construction, so callers must invoke this method when a project opens or closes.
			final boolean active = AppContext.getInstance().hasProject();
			this.firstCheckBox.setEnabled(active);
			this.secondCheckBox.setEnabled(active);
			if (branchMode == 0) {
				this.thirdCheckBox.setEnabled(active);
				if (active) {
					// Entry 6 is shown while a project is open, and entry 5 otherwise.
					this.statusLabel.setText(OptionsWidget.strings[6]);
					return;
				}
			}
			this.statusLabel.setText(OptionsWidget.strings[5]);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	// Decodes the obfuscated UI strings.
	static {
		// Seven entries are built by XOR with a repeating key: entry 0 is the label's first text,
		// entries 1 to 3 are the box labels, entry 4 goes to the layout constructor, and entries 5
		// and 6 are the status texts.
		final String[] decoded = new String[7];
		char[] chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "j/7gx".charAt(n % "j/7gx".length())) {}
		decoded[0] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "j/7gx".charAt(n % "j/7gx".length())) {}
		decoded[1] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "j/7gx".charAt(n % "j/7gx".length())) {}
		decoded[2] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "j/7gx".charAt(n % "j/7gx".length())) {}
		decoded[3] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "j/7gx".charAt(n % "j/7gx".length())) {}
		decoded[4] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "j/7gx".charAt(n % "j/7gx".length())) {}
		decoded[5] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = chars.length, n = -1; i > ++n; chars[n] ^= "j/7gx".charAt(n % "j/7gx".length())) {}
		decoded[6] = new String(chars).intern();
		strings = decoded;
	}
}
