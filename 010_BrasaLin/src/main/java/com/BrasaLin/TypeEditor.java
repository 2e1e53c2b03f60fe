package com.BrasaLin;
import com.SoldeBex.Data.DataType;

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
        typeCombo.addItem(DataType.Short.Description); // DataType.Short
        typeCombo.addItem(DataType.Int.Description); // DataType.Int
        typeCombo.addItem(DataType.Float.Description); // DataType.Float
    }

    public void load(com.FieldSpec spec)
    {
        this.spec = spec;
        // shown 1-based, stored 0-based
        valueField.setText(Integer.toString(1 + spec.index));
        typeCombo.setSelectedIndex(spec.type.ordinal()); // DataType
    }

    public void save()
    {
        spec.index = com.NumberParser.parseInt(valueField, 1, 1, 237) - 1;
        spec.type = DataType.values()[typeCombo.getSelectedIndex()]; // DataType
    }

}
