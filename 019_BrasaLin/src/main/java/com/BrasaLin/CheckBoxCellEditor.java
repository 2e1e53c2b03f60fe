/*
 * Table cell editor that shows one shared CheckBoxPanel, colored to match the table's selection
 * state, and hands back the cell's starting value as text. getTableCellEditorComponent captures
 * that text when editing starts, and getCellEditorValue later returns a fresh copy of it, so the
 * two calls must come in that order for each edit.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class CheckBoxCellEditor extends DefaultCellEditor
{
    protected CheckBoxPanel editorLabel;
    private String text;
    private boolean editing;
    private Object value;
    
    public CheckBoxCellEditor(final JCheckBox checkBox) {
        super(checkBox);
        this.editorLabel = new CheckBoxPanel();
        // Opaque is needed so that the background set on each edit is actually painted.
        this.editorLabel.setOpaque(true);
    }
    
    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
        // The same panel is reused for every cell, so both colors are reset on each call, not only
        // for selected cells.
        if (isSelected) {
            this.editorLabel.setForeground(table.getSelectionForeground());
            this.editorLabel.setBackground(table.getSelectionBackground());
        }
        else {
            this.editorLabel.setForeground(table.getForeground());
            this.editorLabel.setBackground(table.getBackground());
        }
        String text;
        // A null cell value becomes "", so it later comes back from getCellEditorValue as an empty
        // string rather than null.
        if (value == null) {
            text = "";
        }
        else {
            text = value.toString();
        }
        this.text = text;
        this.editing = true;
        this.value = value;
        return this.editorLabel;
    }
    
    @Override
    public Object getCellEditorValue() {
        if (this.editing) {
            final Object value = this.value;
        }
        this.editing = false;
        // The result is built only from the captured text, so a cell holding Boolean.TRUE yields
        // the string "true".
        return new String(this.text);
    }
    
    @Override
    public boolean stopCellEditing() {
        // The flag is cleared before delegating, so it is false even if the superclass declines to
        // stop.
        this.editing = false;
        return super.stopCellEditing();
    }
    
    @Override
    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }
}
