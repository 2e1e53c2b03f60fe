/*
 * Renders list entries as labels with the default look, showing the toString text of a FileRecord
 * and blank text for any other value.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ListEntryRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(
			JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
		boolean bypass = RuntimeFlags.bypass;
		JLabel label = (JLabel) super.getListCellRendererComponent(
				list, value, index, isSelected, hasFocus);

		// With RuntimeFlags.bypass set, this check is skipped, and the text set below is then
		// cleared as well.
		if (!bypass && !(value instanceof FileRecord)) {
			label.setText("");
			return label;
		}

		FileRecord fileRecord = (FileRecord) value;
		label.setText(fileRecord.toString());
		if (bypass) {
			label.setText("");
		}

		return label;
	}
}
