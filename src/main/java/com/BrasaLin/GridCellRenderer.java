/*
 * Renders each table cell as an opaque button showing the value's text. A selected cell takes the
 * table's selection colors, and any other cell takes the table foreground and a background from
 * UIManager.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class GridCellRenderer extends JButton implements TableCellRenderer {

/**
 * Opacity makes the button paint the background color set for each cell.
 */
public GridCellRenderer() {
	
	this.setOpaque(true);
}
@Override
public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

	boolean If19 = ExceptionMonitor.a != 0;
	
	if (!If19) {
		
		if (isSelected) {

			this.setForeground(table.getSelectionForeground());
			this.setBackground(table.getSelectionBackground());
			
			if (If19) {
			
				this.setForeground(table.getForeground());
				this.setBackground(UIManager.getColor(strings));
			}
		} else {

			this.setForeground(table.getForeground());
			this.setBackground(UIManager.getColor(strings));
		}
	} else {

		this.setBackground(UIManager.getColor(strings));
	}
	
	// A null value shows as empty text.
	this.setText((If19 || value != null) ? value.toString() : "");
	
	return this;
}
static {		
	char ac[] = "".toCharArray();
	int i = ac.length;
	for(int j = 0; i > j; j++)
		ac[j] ^= (char)(j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 100 : 120 : 26 : 52 : 114);

	strings = (new String(ac)).intern();
}
private static final String strings;
}
