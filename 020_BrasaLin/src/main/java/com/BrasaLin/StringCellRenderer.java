/*
 * Table cell renderer that shows String cell values as its label text and returns itself unchanged
 * for any other value.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

//=======================================================================================================================
public class StringCellRenderer extends DefaultTableCellRenderer {
    final EditableTableModel owner;
    public StringCellRenderer(EditableTableModel owner) {
        super();
        this.owner = owner;
    }
//-----------------------------------------------------------------------------------------------------------------------
   public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)  {
        // Only string values are shown as the label text
          if (!(value instanceof String))
          return this;

        // The superclass method is not called, so selection and focus styling are not applied. A
        // non-String cell shows whatever text the previous cell left on this reused component.
        setText( (String) value);
        return this;
        }
}

//=======================================================================================================================
