/*
 * Draws table cells as a button labelled with the cell value's text, reusing one button instance
 * for every cell. Selected cells take the table's selection colours. Other cells take the table
 * foreground and a background looked up in UIManager under a key built by the static block.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer2 extends JButton implements TableCellRenderer {

    private static final String colorKey;

    static {
        // Builds the UIManager key by XORing each character with a key that repeats every five
        // positions.
        char[] chars = "".toCharArray();
        int len = chars.length;

        for (int linePass = 0; len > linePass; ++linePass) {
            int idx = linePass;
            char orig = chars[idx];
            int mask;
            switch (linePass % 5) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 4;
                    break;
                default:
                    mask = 10;
            }

            chars[idx] = (char) (orig ^ mask);
        }

        colorKey = new String(chars).intern();
    }


    /**
     * Made opaque so the button paints the background colour set for each cell.
     */
    public ButtonCellRenderer2() {
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // When RuntimeFlags.flowFlag is set, only the background is changed. Otherwise foreground
        // and background follow the selection state, and a null value shows as empty text.
        boolean blockGlyphs = RuntimeFlags.flowFlag;

        if (!blockGlyphs) {
            if (isSelected) {
                this.setForeground(table.getSelectionForeground());
                this.setBackground(table.getSelectionBackground());
            } else {
                this.setForeground(table.getForeground());
                this.setBackground(UIManager.getColor(colorKey));
            }
        } else {
            this.setBackground(UIManager.getColor(colorKey));
        }

        String text;
        if (!blockGlyphs) {
            if (value == null) {
                text = "";
            } else {
                text = value.toString();
            }
        } else {
            text = value.toString();
        }

        this.setText(text);
        return this;
    }
}
