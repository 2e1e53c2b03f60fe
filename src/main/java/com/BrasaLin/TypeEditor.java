/*
 * Edits one Segy dictionary entry through a text field for its first byte and a combo for its
 * header type. load fills the widgets from an entry, and save writes them back into that same
 * entry, so load must be called first.
 */
package com.BrasaLin;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Data.DataType;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class TypeEditor
{
    final ParameterPanel2 owner; 

    public Segy_Dictionary.Entry spec;
    public JTextField valueField;
    public JComboBox<String> typeCombo;

    public TypeEditor(ParameterPanel2 panel)
    {
        owner = panel;
        valueField = new JTextField("");
        typeCombo = new JComboBox<>();
        // The order of these items matters because load and save treat the combo index as the
        // DataType ordinal.
        typeCombo.addItem(DataType.Short.Description); // DataType.Short
        typeCombo.addItem(DataType.Int.Description); // DataType.Int
        typeCombo.addItem(DataType.Float.Description); // DataType.Float
    }

    public void load(Segy_Dictionary.Entry spec)
    {
        this.spec = spec;
        // shown 1-based, stored 0-based
        valueField.setText(Integer.toString(1 + spec.FirstByte));
        typeCombo.setSelectedIndex(spec.HeaderType.ordinal()); // DataType
    }

    public void save()
    {
        // The shown value minus one is stored, so a field reading 9 gives FirstByte 8.
        spec.FirstByte = com.SoldeBex.Tools.Tools_Widget.extractInteger(valueField, 1, 1, 237) - 1;
        spec.HeaderType = DataType.values()[typeCombo.getSelectedIndex()]; // DataType
    }

}
