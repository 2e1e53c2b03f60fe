/*
 * Table cell renderer that reuses one opaque CheckBoxPanel for every cell and sets only its
 * colors. When RuntimeFlags.mode is 0, selected cells take the table's selection colors and
 * unselected cells take the table's foreground. Apart from mode-0 selected cells, every cell gets
 * its background from the UIManager color stored under colorKey.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TableSelectionRenderer extends CheckBoxPanel implements TableCellRenderer{
	// -------------------------------------------------------------------------
	public TableSelectionRenderer () {
		// Opacity is needed for Swing to paint the background colour set for each cell.
		this.setOpaque(true);
	}
    //This method is called each time a cell in a column
    //using this renderer needs to be rendered.
    @Override
    public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int rowIndex, int vColIndex) {
    	if (RuntimeFlags.mode == 0){
	    	if (isSelected) {
	            setForeground(table.getSelectionForeground());
	            setBackground(table.getSelectionBackground());
	            return this;
	        } else{
	        	setForeground(table.getForeground());
	        }
    	}
    	// Reached by unselected cells in mode 0 and by all cells in other modes, which keep
    	// whatever foreground was set last.
    	setBackground(UIManager.getColor(colorKey));
		//
		return this;
    }

    // XOR-decodes a stored text
    private static String decode(String encoded) {
    	char[] chars = encoded.toCharArray();
    	for (int k = 0; k < chars.length; k++) {
    		int mask;
    		// The mask repeats every five characters; positions 0 and 1 share mask 93, so index 5
    		// also uses 93.
    		switch (k % 5) {
    		case 0:
    			mask = 93;
    			break;
    		case 1:
    			mask = 93;
    			break;
    		case 2:
    			mask = 28;
    			break;
    		case 3:
    			mask = 37;
    			break;
    		default:
    			mask = 82;
    			break;
    		}
    		chars[k] = (char) (chars[k] ^ mask);
    	}
    	return new String(chars).intern();
    }
    // -------------------------------------------------------------------------
    private final static String colorKey = decode("");
}
