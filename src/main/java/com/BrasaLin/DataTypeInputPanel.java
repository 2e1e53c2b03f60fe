/*
 * Creates the input widgets a ConfigPanel owner uses for a data type: an editable string combo, a
 * name field, and a type combo listing the Int, Short and Float descriptions in that order, with
 * Int preselected.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DataTypeInputPanel
{
    public ComboStringListWrapper editableCombo;
    public JTextField nameField;
    public JComboBox<String> typeCombo;

    final ConfigPanel owner;

    public DataTypeInputPanel(final ConfigPanel owner)
    {
        this.owner = owner;
        editableCombo = new ComboStringListWrapper();
        nameField = new JTextField();
        typeCombo = new JComboBox<>();
        typeCombo.addItem(DataType.Int.Description);
        typeCombo.addItem(DataType.Short.Description);
        typeCombo.addItem(DataType.Float.Description);
        typeCombo.setSelectedIndex(0);
        editableCombo.setEditable(true);
    }
}
