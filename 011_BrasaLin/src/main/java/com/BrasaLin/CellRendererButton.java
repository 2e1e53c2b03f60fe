/*
 * Renders a table cell as an opaque button showing the cell value's string form. When the row is
 * selected it takes the table's selection colors; otherwise it uses the table's foreground and a
 * background looked up from UIManager under the key built in the static block.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class CellRendererButton extends JButton implements TableCellRenderer {
private static final String colorKey;

//Decode the obfuscated string.
static {
	char[] chars="".toCharArray();
	for(int i=0;i<chars.length;i++) {
		int mask;
		switch(i%5) {
		case 0:
			mask=68;
			break;
		case 1:
			mask=41;
			break;
		case 2:
			mask=122;
			break;
		case 3:
			mask=74;
			break;
		default:
			mask=35;
			break;
		}
		chars[i]=(char)(chars[i]^mask);
	}
	colorKey=new String(chars).intern();
}
public CellRendererButton() {
	// Opaque so the background set for each cell is actually painted.
	setOpaque(true);
	}
@Override
public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
		if(isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		   }
		   else {
			setForeground(table.getForeground());
			setBackground(UIManager.getColor(colorKey));
			}
	// Null values show as empty text; one instance serves every cell, so text and colors are reset
	// on each call.
	if(value==null) {setText("");}else {
		setText(value.toString());
		}
return this;
	}
}
