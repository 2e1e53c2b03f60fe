/*
 * Draws JTable cells as an opaque JButton whose text is the cell value's toString. The one
 * instance is set up again and returned for every cell, so colors and text have to be set on each
 * call. Selected cells take the table's selection colors, and other cells a UIManager color looked
 * up under the decoded string constant. When RuntimeFlags.enabled is true, every cell gets that
 * UIManager background.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TableButtonRenderer extends JButton implements TableCellRenderer {
    private static final String strings = decode("");

    // Reverses the XOR masking applied to the string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TableButtonRenderer() {
        // Without opacity the button's background would not be painted over the cell, and the
        // per-cell colors would not show.
        this.setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        boolean flatStyle = RuntimeFlags.enabled;
        if (!flatStyle) {
            // Selected cells use the table's selection colors so the row highlight covers the
            // button too.
            if (isSelected) {
                this.setForeground(table.getSelectionForeground());
                this.setBackground(table.getSelectionBackground());
                if (flatStyle) {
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

        // With the flag off, a null value shows as empty text instead of "null".
        this.setText(!flatStyle && value == null ? "" : value.toString());
        return this;
    }
}
