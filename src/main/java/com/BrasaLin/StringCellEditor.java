/*
 * Table cell editor that wraps a check box in DefaultCellEditor but hands the table a
 * CheckBoxPanel as its component, colored to match the table and the cell's selection. Starting an
 * edit records the cell value's text and sets edited. Fetching the value or stopping the edit
 * clears edited, and the value returned is a new String copy of the recorded text.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class StringCellEditor
    extends DefaultCellEditor
{
    protected CheckBoxPanel editorComponent = new CheckBoxPanel();
    
    private String text;
    
    private boolean edited;
    
    private Object value;
    
    public StringCellEditor(JCheckBox checkBox)
    {
        super(checkBox);
        // Opaque so the background set for each edit is painted.
        this.editorComponent.setOpaque(true);
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object cellValue, boolean isSelected, int row, int column)
    {
        boolean p = ConfigFlags.flag;
        // With the flag off, a selected cell takes the table's selection colors and other cells
        // take its normal colors; with the flag on, only the background is set.
        if (!p)
        {
            if (isSelected)
            {
                this.editorComponent.setForeground(table.getSelectionForeground());
                this.editorComponent.setBackground(table.getSelectionBackground());
                if (p)
                {
                    this.editorComponent.setForeground(table.getForeground());
                    this.editorComponent.setBackground(table.getBackground());
                }
            }
            else
            {
                this.editorComponent.setForeground(table.getForeground());
                this.editorComponent.setBackground(table.getBackground());
            }
        }
        else
            this.editorComponent.setBackground(table.getBackground());
        Object value = cellValue;
        String string;
        if (!p)
        {
            // A null cell becomes an empty string, so getCellEditorValue returns empty text for
            // it.
            if (value == null)
                string = "";
            else
            {
                value = cellValue;
                string = value.toString();
            }
        }
        else
            string = value.toString();
        this.text = string;
        this.edited = true;
        this.value = cellValue;
        return this.editorComponent;
    }
    
    @Override
    public Object getCellEditorValue()
    {
        this.edited = false;
        return new String(this.text);
    }
    
    @Override
    public boolean stopCellEditing()
    {
        this.edited = false;
        // edited is cleared before the superclass notifies listeners.
        return super.stopCellEditing();
    }
    
    @Override
    protected void fireEditingStopped()
    {
        super.fireEditingStopped();
    }
}
