package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class TypeEditor
{
    final ParameterPanel2 owner; 

    public com.FieldSpec spec;
    public JTextField valueField;
    public JComboBox<String> typeCombo;

    public TypeEditor(ParameterPanel2 panel)
    {
        owner = panel;
        valueField = new JTextField("");
        typeCombo = new JComboBox<>();
        typeCombo.addItem(com.ColumnType.Short.Description); // com.ColumnType.Short
        typeCombo.addItem(com.ColumnType.Int.Description); // com.ColumnType.Int
        typeCombo.addItem(com.ColumnType.Float.Description); // com.ColumnType.Float
    }

    public void load(com.FieldSpec spec)
    {
        this.spec = spec;
        // shown 1-based, stored 0-based
        valueField.setText(Integer.toString(1 + spec.index));
        typeCombo.setSelectedIndex(spec.type.ordinal()); // com.ColumnType
    }

    public void save()
    {
        spec.index = com.NumberParser.parseInt(valueField, 1, 1, 237) - 1;
        spec.type = com.ColumnType.values()[typeCombo.getSelectedIndex()]; // com.ColumnType
    }

}
