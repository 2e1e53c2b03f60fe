/*
 * Holds the controls of a list selection area: two check boxes that report to one shared
 * ActionListener, and a combo string list whose changes go to a GenericObjectListener.Listener.
 * The constructor keeps the owning QueryComparePanel and does not set the QueryOverlay widgets.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class ListSelectionPanel {
	public JCheckBox primaryCheckBox;
	public JCheckBox secondaryCheckBox;
	public ComboStringListWrapper comboList;
	protected QueryOverlay primaryWidget;
	protected QueryOverlay secondaryWidget;	
	final QueryComparePanel owner;
	private final static String[] labels = {
		decode(""),
		decode("")
	};
	
	
	public ListSelectionPanel(QueryComparePanel owner, ActionListener actionListener, GenericObjectListener.Listener listener) {
		this.owner = owner;
		// The primary box takes labels[1] and the secondary box labels[0], so swapping those table
		// entries swaps the captions.
		primaryCheckBox = new JCheckBox(ListSelectionPanel.labels[1]);
		secondaryCheckBox = new JCheckBox(ListSelectionPanel.labels[0]);
		comboList = new ComboStringListWrapper();
		primaryCheckBox.addActionListener(actionListener);
		secondaryCheckBox.addActionListener(actionListener);
		comboList.listener().addListener(listener);
	}
	
	
	// labels are stored XOR-encoded with a five-character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
