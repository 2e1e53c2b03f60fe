/*
 * Renders table cells as plain text by setting this renderer's own text and returning the same
 * component for every cell.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/* Class for rendering text in table cells
 */

public class TextCellRenderer extends DefaultTableCellRenderer 
{
    public TextCellRenderer(EditableTableModel owner) {
        
        super();
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, 
            boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        
        // When DebugFlags.output is false, null and non-String values return the renderer
        // unchanged, so it keeps the text left by the previous cell. The superclass method is
        // never called, so selection and focus styling are not applied here.
        if (!DebugFlags.output && !(value instanceof String)) return this;
                
        String string = (String) value;
        
        setText(string);

        return this;       
    }

    final EditableTableModel owner;
}
