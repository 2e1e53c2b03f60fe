/*
 * Builds the Swing controls for choosing a data type and entering a value. These are an editable
 * string list, a text field, and a combo box preloaded with the Int, Short and Float descriptions,
 * with Int selected first. The owning EditorPanel is kept as a reference. When
 * RuntimeFlags.flowFlag is set, each new selector flips AppContext.toggled.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Editable value list, text field and a combo box for choosing among DataType values. **/
public class DataTypeSelector
{
	public ComboStringListWrapper valueList;
	public JTextField valueField;
	public JComboBox<String> typeCombo;
	final EditorPanel owner;
	
	public DataTypeSelector(EditorPanel panel)
	{
		boolean ddam = RuntimeFlags.flowFlag;
		owner = panel;
		
		valueList = new ComboStringListWrapper();
		valueField = new JTextField();		
		
		typeCombo = new JComboBox<String>();		
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Float.Description);
		typeCombo.setSelectedIndex(0);
		valueList.setEditable(true);		
		
		if(ddam)
        {
            AppContext.toggled=!AppContext.toggled;
        }
	}


}
