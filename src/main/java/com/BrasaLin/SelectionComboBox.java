/*
 * Combo box with three fixed choices whose selected position is mapped to a PolygonUsage constant
 * by ordinal; it stores the BuildFlags it was built with.
 */
package com.BrasaLin;

import javax.swing.JComboBox;

import com.SoldeBex.Shared.PolygonUsage;

public class SelectionComboBox extends JComboBox<String> {

	public SelectionComboBox(BuildFlags parentModel) {
		this.parentModel = parentModel;
		// Items are added as labels 1, 2, 0, so list position, not label index, must match
		// PolygonUsage declaration order.
		addItem(labels[1]);
		addItem(labels[2]);
		addItem(labels[0]);
	}

	public PolygonUsage selectedUnit() {
		// The selected position indexes PolygonUsage.values() directly. With no selection
		// getSelectedIndex returns -1 and the array access throws.
		return PolygonUsage.values()[getSelectedIndex()];
	}

	// Strings are stored XOR-masked with a five-character key.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 95;
					break;
				default:
					mask = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	final BuildFlags parentModel;
	private static final String[] labels = { decode(""), decode(""), decode("") };
}
