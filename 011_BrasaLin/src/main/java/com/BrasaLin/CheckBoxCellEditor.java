/*
 * Supplies a table cell editor that shows a CheckBoxPanel instead of the passed check box, colored
 * to match the table's selection state, and returns the cell's value as text.
 * getTableCellEditorComponent records the value's string and marks an edit in progress, and
 * getCellEditorValue and stopCellEditing clear that mark.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class CheckBoxCellEditor extends DefaultCellEditor {
    /**
     * One panel is reused for every edited cell, so its colors are set again on each call.
     */
    protected CheckBoxPanel renderer;
    private String text;
    private boolean hasValue;
    private Object value;

    public CheckBoxCellEditor(JCheckBox checkBox) {
        super(checkBox);
        renderer = new CheckBoxPanel();
        renderer.setOpaque(true);
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (isSelected) {
            renderer.setForeground(table.getSelectionForeground());
            renderer.setBackground(table.getSelectionBackground());
        } else {
            renderer.setForeground(table.getForeground());
            renderer.setBackground(table.getBackground());
        }
        // A null cell value is stored as an empty string, so a later getCellEditorValue returns ""
        // for it rather than failing.
        text = (value == null) ? "" : value.toString();
        hasValue = true;
        this.value = value;
        return renderer;
    }

    @Override
    public Object getCellEditorValue() {
        if (hasValue) {
        }
        hasValue = false;
        // Returns a new String built from the recorded text, so the table model gets a String
        // whatever type the cell held.
        return new String(text);
    }

    @Override
    public boolean stopCellEditing() {
        hasValue = false;
        return super.stopCellEditing();
    }

    @Override
    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }
}
