/*
 * Renders every table cell as a button showing the cell value's text. One instance is reused for
 * all cells and reconfigured on each call. Selected rows take the table's selection colors, and
 * other rows take a background read from UIManager under a static key. When Options.plain is set,
 * the UIManager background applies to every cell, whether selected or not.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TableButtonRenderer extends JButton implements TableCellRenderer {
    public TableButtonRenderer() {setOpaque(true);}

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, 
        boolean isSelected, boolean hasFocus, int row, int column) {
        // In plain mode only the background is set, so the foreground stays as the previous cell
        // left it.
        if (Options.plain) {
            setBackground(UIManager.getColor(rowBackgroundKey));
        } else if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            if (Options.plain) {setForeground(table.getForeground()); 
                setBackground(UIManager.getColor(rowBackgroundKey));}
        } else {setForeground(table.getForeground());
            setBackground(UIManager.getColor(rowBackgroundKey));}
        setText((!Options.plain && value == null) ? "" : value.toString());
        // The same instance comes back for every cell, so callers must not keep it past one paint.
        return this;
    }

    private static final String rowBackgroundKey;
    // decodes the color key
    static {
        // The UIManager key is built once, when the class loads, by XORing each character with a
        // key that repeats every five positions. It is then interned for the lookups.
        String encoded = "";
        char[] chars = encoded.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 118; break;
                case 1: key = 84; break;
                case 2: key = 106; break;
                case 3: key = 85; break;
                default: key = 33; break;
            }
            chars[i] ^= key;
        }
        rowBackgroundKey = new String(chars).intern();
    }
}
