/*
 * Sets the label text only for String values, and does not call the superclass method, so
 * selection colours are not applied. Other values, when ExceptionMonitor.a is 0, leave the text of
 * the previously drawn cell.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CellRenderer extends DefaultTableCellRenderer {
	final EditableTableModel owner;
	
	public CellRenderer(final EditableTableModel owner) {
		this.owner = owner;
	}
	
	@Override
	public Component getTableCellRendererComponent(final JTable jtable, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		if (!(ExceptionMonitor.a != 0)) {
			if (!(value instanceof String)) {
				return this;
			}
		}
		this.setText((String)value);
		return this;
	}
}
