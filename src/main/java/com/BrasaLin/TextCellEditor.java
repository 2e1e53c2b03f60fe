package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class TextCellEditor extends DefaultCellEditor
{
	// The protected components of the JTable cell that
	// can be edited.
    protected OptionsPanel2 editorComponent = new OptionsPanel2();

    // The string value in the cell. 
    private String textValue;

    // Have we begun to edit?
    private boolean editing;
    
    private Object originalValue;

    /** Constructs the editor; the check box is handed on to DefaultCellEditor.
     */
    public TextCellEditor(JCheckBox checkBox)
    {
    	super(checkBox);

        editorComponent.setOpaque(true);
    }

    /**
     *  Prepares the editor component for editing a cell.  
     */
    @Override
    public Component getTableCellEditorComponent(
        JTable table, 
        Object value,
        boolean isSelected, 
        int row, 
        int column)
    {
        if (isSelected) 
        { 
        	editorComponent.setForeground(table.getSelectionForeground());
            editorComponent.setBackground(table.getSelectionBackground());
        } 
        else 
        { 
        	editorComponent.setForeground(table.getForeground());
        	editorComponent.setBackground(table.getBackground());
        }

        String text = value == null ? "" : value.toString();
        this.textValue = text;
        editing = true;
        originalValue = value;

        return editorComponent;
    }

    /**  Returns the current value in the cell.  */
    @Override
    public Object getCellEditorValue()
    {
    	if (this.editing)
    	{
    	}

    	this.editing = false;
        return new String(this.textValue);
    }

    /** Stops editing the cell.  */
    @Override
    public boolean stopCellEditing()
    {
        editing = false;
        return super.stopCellEditing();
    }
    
    @Override
    protected void fireEditingStopped() 
    { 
    	super.fireEditingStopped();
    }
	
}
