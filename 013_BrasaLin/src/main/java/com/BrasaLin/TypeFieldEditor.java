package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.ColumnType;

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
        
        typeCombo.addItem(ColumnType.Int.Description);
        typeCombo.addItem(ColumnType.Short.Description);
        typeCombo.addItem(ColumnType.Float.Description);
        typeCombo.setSelectedIndex(0);

        editCombo.setEditable(true);

        if (r) {
            AppContext.toggle = !AppContext.toggle;
        }
        
    }
}
