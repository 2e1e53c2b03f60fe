/*
 * Renders table cells with one reused opaque component whose colors follow the cell's selection
 * state. When RendererFlags.renderGuard is zero, selected cells take the table's selection colors
 * and return at once. Unselected cells get the table foreground and a background looked up in
 * UIManager under colorKey.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class SelectionCellRenderer extends CellLabel implements TableCellRenderer {
    private static final String colorKey;

    // Decodes the XOR-masked string constant.
    static {
        char[] chars = "".toCharArray();

        // Each character is XORed with a key chosen by its index modulo 5, so index 7 gives 7 % 5
        // = 2 and the key '3'.
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
            case 0: // '\0'
                key = 'B';
                break;

            case 1: // '\001'
                key = 'U';
                break;

            case 2: // '\002'
                key = '3';
                break;

            case 3: // '\003'
                key = 'I';
                break;

            default:
                key = 'x';
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        colorKey = (new String(chars)).intern();
    }

    public SelectionCellRenderer() {
        // Without opacity the background set for each cell would not be painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The same instance serves every cell, so each call must reset its colors; the selected
        // path sets both colors, and the unselected path sets the foreground here and the
        // background below.
        int flag = RendererFlags.renderGuard;
        if (flag == 0) {
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());

                if (flag == 0) {
                    return this;
                }
            }
            else {
                setForeground(table.getForeground());
            }
        }

        // Reached for unselected cells and whenever the guard is nonzero; in the nonzero case the
        // foreground keeps whatever the previous cell left.
        setBackground(UIManager.getColor(colorKey));

        return this;
    }
}
