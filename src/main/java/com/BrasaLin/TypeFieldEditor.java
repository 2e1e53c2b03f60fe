/*
 * Builds the editing widgets for a column: an editable combo for the name, a text field, and a
 * type combo offering the Int, Short and Float descriptions with Int preselected.
 */
package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

/**
 * Editors for a column's name and value type.
 *
 */
public class TypeFieldEditor
{
	public ComboStringListWrapper editCombo;

	/** Type of values saved in this column */
	public JComboBox<String> typeCombo;

	public JTextField textField;
	
	final EditorPanel owner;
    
    public TypeFieldEditor(final EditorPanel parent)
    {
    	// Read once at construction; when ExceptionMonitor.a is non-zero, each new editor flips
    	// the shared AppContext.toggle.
    	final boolean r = (ExceptionMonitor.a != 0);
        owner = parent;
        editCombo = new ComboStringListWrapper();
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
