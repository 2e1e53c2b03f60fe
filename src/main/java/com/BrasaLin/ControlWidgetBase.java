/*
 * Holds the shared state of one control widget on a ChannelTab: an in-memory table, an active flag
 * and text, a scroll pane, a button whose caption is decoded once at class load, and a centred
 * label.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ControlWidgetBase {
	private static final String buttonText;

	static {
		// XOR-decodes the stored button caption
		char[] data = "".toCharArray();

		// Each caption character is XORed with the key entry at its index mod 5.
		for (int i = 0; i < data.length; ++i) {
			data[i] = ((char) (data[i] ^ (new int[] {
					3, 117, 48, 24, 88 }[(i % 5)])));
		}
		buttonText = new String(data).intern();
	}

	final ChannelTab owner;
	public Table_Abstract table;
	public boolean active;
	public String text;
	public TableScrollPane data;
	public JButton button;
	public JLabel label;

	protected ControlWidgetBase(ChannelTab owner) {
		this.owner = owner;
		active = false;
		text = "";
		data = new TableScrollPane();
		button = new JButton(com.BrasaLin.ControlWidgetBase.buttonText);
		label = new JLabel("", SwingConstants.CENTER);
		table = new Table_Memory();
	}
}
