/*
 * Shows each table cell's value as the text of one reused button. Colours come either from the
 * table's selection colours or from a UIManager colour whose key is built once when the class
 * loads. FormatFlags.strictMode decides which colouring and text rules apply.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class ButtonCellRenderer extends JButton implements TableCellRenderer {
	
	// constants //
	private static final String colorKey = decode("");
	
	//constructor //
    public ButtonCellRenderer() {
        super();
        // Opaque painting is needed so the background set for each cell is actually drawn.
        setOpaque(true);
    }
    
    //cell creation //
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
    	int strict = FormatFlags.strictMode;
    	
        // With strictMode 0, selection chooses both colours. Otherwise only the background is set,
        // so the foreground keeps whatever the previous cell left.
        if (strict == 0) { 
        	if (isSelected) { 
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            }
            else {
                setForeground(table.getForeground());
                setBackground(UIManager.getColor(colorKey));
            }
        }
        else setBackground(UIManager.getColor(colorKey)); 
        
        // display contents //
        String text = (strict == 0) ? (value == null) ? "" : value.toString() : value.toString(); 
        // With strictMode 0, a null value shows as no text.
        setText(text);
        // The same button is returned for every cell, so each call must overwrite all the state it
        // relies on.
        return this;
    }

    // decodes the XOR-encoded string constant //
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int ii = 0; ii < chars.length; ii++) {
            int mask;
            // The mask is picked by character position modulo 5, and each character is XORed with
            // it.
            switch (ii % 5) {
                case 0: mask = 47; break;
                case 1: mask = 117; break;
                case 2: mask = 82; break;
                case 3: mask = 31; break;
                default: mask = 2; break;
            }
            chars[ii] = (char) (chars[ii] ^ mask);
        }
        return new String(chars).intern();
    }
}
