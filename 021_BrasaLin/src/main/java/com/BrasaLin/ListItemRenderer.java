/*
 * Renders list cells with the default label styling, but shows text only for ListItem values,
 * using their toString.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Control how items appear in a list.
 *
 */
public class ListItemRenderer extends DefaultListCellRenderer
{
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // DefaultListCellRenderer returns itself, a JLabel, with selection colors and focus border
        // already applied.
        JLabel item = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        String text;

        if (value instanceof ListItem)
        {
            text = value.toString();
        }
        else
        {
            // Null and any other value type leave the cell blank.
            text = "";
        }
        
        item.setText(text);

        return item;
    }
}
