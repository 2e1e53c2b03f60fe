/*
 * Renders table cells as one reusable button whose text is the cell value and whose colours follow
 * the table's selection state. The table calls getTableCellRendererComponent for each cell it
 * paints, and the same instance is reconfigured and returned every time.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer extends JButton implements TableCellRenderer
{
    public ButtonCellRenderer()
    {
        // Without opacity the button would not paint the background colour set for each cell.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if (isSelected)
        {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else
        {
            setForeground(table.getForeground());
            // Unselected cells take their background from the look-and-feel defaults under the
            // stored key rather than from the table.
            setBackground(UIManager.getColor(strings));
        }
        // A null cell value shows as empty text, because calling toString on it would throw.
        setText(value != null ? value.toString() : "");
        return this;
    }

    private static final String strings = decode("");

    // Stored strings are XOR-encoded with a repeating five-value key.
    private static String decode(String encoded)
    {
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=6; break;
                case 1: key=30; break;
                case 2: key=76; break;
                case 3: key=84; break;
                default: key=20; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
