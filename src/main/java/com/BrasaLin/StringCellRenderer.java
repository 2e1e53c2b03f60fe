package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * {@link javax.swing.table.DefaultTableCellRenderer} subclass that shows string
 * cell values as text; for other values the previous text is left unchanged.
 */
public class StringCellRenderer extends DefaultTableCellRenderer {
// {{{ StringCellRenderer --------------------------------------------------------------------|

public StringCellRenderer(DataTableModel owner) {
	this.owner = owner;
}

// {{{ StringCellRenderer.getTableCellRendererComponent() ------------------------------------|

@Override
public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	Object text = value;
	if (!ParameterTableModel.branchFlag) {
		if (!(value instanceof String)) {
			return this;
		}
		text = value;
	}
	this.setText((String) text);
	return this;
}
// }}} getTableCellRendererComponent

// {{{ properties ----------------------------------------------------------------------------|

final DataTableModel  owner;

// --------------------------------------------------------------------------------------------
}
// }}} class StringCellRenderer
