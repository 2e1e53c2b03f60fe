package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.SoldeBex.Data.DataType;

/**
 * Editors for a column's name and value type.
 *
 */
public class TypeFieldEditor
{
	public ChoiceBox editCombo;

	/** Type of values saved in this column */
	public JComboBox<String> typeCombo;

	public JTextField textField;
	
	final TableEditorPanel owner;
    
    public TypeFieldEditor(final TableEditorPanel parent)
    {
    	final boolean r = TableEditorPanel.flag;
        owner = parent;
        editCombo = new ChoiceBox();
        textField = new JTextField();
        typeCombo = new JComboBox<String>();
        
        typeCombo.addItem(DataType.Int.Description);
        typeCombo.addItem(DataType.Short.Description);
        typeCombo.addItem(DataType.Float.Description);
        typeCombo.setSelectedIndex(0);

        editCombo.setEditable(true);

        if (r) {
            AppContext.toggle = !AppContext.toggle;
        }
        
    }
}
