/*
 * Renders list cells as a label whose text is an Element's toString when RuntimeFlags.flag is
 * clear; other values show empty text.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ItemListCellRenderer extends DefaultListCellRenderer {
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		boolean flag = RuntimeFlags.flag;
		JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (!flag && !(value instanceof Element)) {
			label.setText("");
			return label;
		}
		label.setText(((Element) value).toString());
		// With the flag set, the Element's text is then cleared.
		if (flag)
			label.setText("");
		return label;
	}
}
