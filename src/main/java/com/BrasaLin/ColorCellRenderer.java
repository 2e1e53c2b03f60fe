/*
 * Renders each table cell as one reused button whose text is the cell value. The same instance is
 * set up and returned for every cell, so each call must set the colors again. Selected cells take
 * the table's selection colors; other cells take the table foreground and a background read from
 * UIManager under a fixed key.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that shows the cell value as the text of a button,
 * using the table's selection colors for selected cells and a UIManager
 * background color otherwise.
 */
public class ColorCellRenderer extends JButton implements
    TableCellRenderer {
    

    public ColorCellRenderer() {
        // Opaque so that the background chosen for each cell fills the whole button.
        setOpaque(true);
    }
    

    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
        boolean hasFocus, int row, int column) {
        boolean h = ExceptionMonitor.a != 0;

        // When h is set, only the background is reset, and the foreground keeps whatever an
        // earlier cell left on this shared button.
        if (h) {
            this.setBackground(UIManager.getColor(colorKey));
        }
        else {
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());

                if (h) {
                    setForeground(table.getForeground());
                    setBackground(UIManager.getColor(colorKey));
                }
            }
            else {
                setForeground(table.getForeground());
                setBackground(UIManager.getColor(colorKey));
            }
        }

        // With h clear, a null cell value shows as empty text.
        String val = h ? obj.toString() : obj == null ? "" : obj.toString();

        this.setText(val);
        return this;
    }

    /**
     * UIManager key for the background of unselected cells, computed once when the class loads.
     */
    private static final String colorKey = decode("");

    /** Reverses the XOR obfuscation of the string constant. */
    private static String decode(String text) {
        // Each character is XORed with a key picked by its position modulo five, so the same input
        // always gives the same result, and intern makes equal results share one instance.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
