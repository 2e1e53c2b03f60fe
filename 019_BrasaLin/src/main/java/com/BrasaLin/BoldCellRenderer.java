/*
 * Renders table cells with the default Swing renderer and then switches the font to bold, keeping
 * the EditableTableModel passed to its constructor.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BoldCellRenderer extends DefaultTableCellRenderer
{
	final EditableTableModel owner;

	public BoldCellRenderer(EditableTableModel editableTableModel) {
		this.owner = editableTableModel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		boolean flag = DebugFlags.flag;
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// deriveFont(int) takes a style, and 1 is Font.BOLD, so family and size stay unchanged.
		c.setFont(c.getFont().deriveFont(1));
		if (AppContext.flagCount != 0)
			DebugFlags.flag = !flag;
		// The super call returns this renderer itself, so this is the same component c that was
		// bolded.
		return this;
	}
}
