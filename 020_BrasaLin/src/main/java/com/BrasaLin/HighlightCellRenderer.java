/*
 * Renders a table cell as a CheckBoxPanel. Selected cells take the table's selection colors, and
 * other cells take the table's foreground plus a background looked up in UIManager under a key
 * built once when the class loads.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class HighlightCellRenderer extends CheckBoxPanel implements TableCellRenderer {
    
    public HighlightCellRenderer() {
        super();
        // Opaque, so Swing paints the background color set during rendering.
        setOpaque(true);
        
    } //constructor
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, 
               boolean isSelected, boolean hasFocus, int row, int column) {
        //Set the color to some highlight color
        if (UiFlags.branchFlag) {
            ;
        } else if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            // Returns early so the UIManager background below does not replace the selection
            // background.
            return this;
        } else {
            setForeground(table.getForeground());
        } //end if
        setBackground(UIManager.getColor(backgroundKey)); 
        return this;
    } //getTableCellRendererComponent
    
    /**
     * Set once by the static block below and shared by every renderer instance.
     */
    private static final String backgroundKey;

    //Decode the UIManager color key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 38;
                    break;
            }
            // Each character is XORed with one of five keys chosen by its index modulo 5, so the
            // key pattern repeats every five characters.
            chars[i] = (char) (chars[i] ^ key);
        }
        backgroundKey = new String(chars).intern();
    }
}
