/*
 * Renders a table cell as this panel, using the table's selection colors for selected rows and
 * otherwise the table's foreground with a background looked up from UIManager.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class CellColorRenderer extends CheckBoxPanel implements
		TableCellRenderer {
     
	private static final String backgroundKey;

	public CellColorRenderer() {
		super();
		// Opaque so the background set per cell is painted.
		setOpaque(true); 
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column) {

	    // When ExceptionMonitor.a is non-zero, selection and foreground handling are skipped and
	    // only the UIManager background is applied, so selected rows look unselected.
	    if (ExceptionMonitor.a == 0) {
	      if (isSelected) {
	        setForeground(table.getSelectionForeground());
	        setBackground(table.getSelectionBackground());
	        return this;
	      }
	      setForeground(table.getForeground());
	    }
 
	    setBackground(UIManager.getColor(backgroundKey));
	    return this;
	}
	static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            // Each character is XORed with one of five keys picked by its position modulo 5.
            switch (i % 5) {
                case 0: chars[i] = (char)(chars[i] ^ 18); break;
                case 1: chars[i] = (char)(chars[i] ^ 81); break;
                case 2: chars[i] = (char)(chars[i] ^ 104); break;
                case 3: chars[i] = (char)(chars[i] ^ 3); break;
                default: chars[i] = (char)(chars[i] ^ 74); break;
            }
        }
                backgroundKey = new String(chars).intern();
	}
}
