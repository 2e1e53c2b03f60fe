/*
 * A vertical panel of three check boxes whose enabled state follows the current application
 * settings. refreshState reads the settings, enables or disables all three boxes together and sets
 * the status label text to match. Other code reads the choices through the three isSelected
 * getters.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsPanel extends LinearLayoutWidget {

	/**
	 * The static string table is filled during class initialization, before any instance fields
	 * are set, so these labels can use it.
	 */
	protected JCheckBox firstOption = new JCheckBox(strings[5]);
	protected JCheckBox secondOption = new JCheckBox(strings[2]);
	protected JCheckBox thirdOption = new JCheckBox(strings[4]);
	protected JLabel statusLabel = new JLabel(strings[6]);

	public OptionsPanel() {
		super(LinearLayoutWidget.Direction.Vertical, 0, strings[3]);

		try {
			this.addComponent(this.firstOption, 0);
			this.addComponent(this.secondOption, 0);
			this.addComponent(this.thirdOption, 0);
			// Calling refreshState here makes the initial enabled state match the settings.
			this.refreshState();

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public boolean isThirdOptionSelected() {
		return this.thirdOption.isSelected();
	}

	public boolean isSecondOptionSelected() {
		return this.secondOption.isSelected();
	}

	public boolean isFirstOptionSelected() {
		return this.firstOption.isSelected();
	}

	/**
	 * Call this again whenever the settings change, because the state is read only on each call.
	 */
	public void refreshState() {

		boolean enabled = false;

		// If the settings lookup throws, the error is recorded and the boxes and label keep their
		// previous state.
		try {
			enabled = AppContext.current().settings().isEnabled();
			this.firstOption.setEnabled(enabled);
			this.secondOption.setEnabled(enabled);
			this.thirdOption.setEnabled(enabled);

			// The label shows entry 1 when the settings are enabled and entry 0 when they are not.
			if (enabled) {
				this.statusLabel.setText(strings[1]);
			} else {
				this.statusLabel.setText(strings[0]);
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	private static final String strings[];

	// Decodes the string table with a repeating five-value XOR key.
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int block = 0; block < encoded.length; block++) {
			char[] value = encoded[block].toCharArray();
			for (int index = 0; index < value.length; index++) {
				int key;
				switch (index % 5) {
				case 0:
					key = 42;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 94;
					break;
				}
				value[index] = (char)(value[index] ^ key);
			}
			decoded[block] = new String(value).intern();
		}
		strings = decoded;
	}
}
