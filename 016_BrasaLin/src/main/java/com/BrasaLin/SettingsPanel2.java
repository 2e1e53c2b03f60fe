package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.SoldeBex.Data.DataType;
import com.InputParser;
import com.Option;

public class SettingsPanel2
{
    public com.ColumnSettings settings;

    public JTextField indexField;
    public JComboBox<String> typeCombo;
    public JComboBox<String> scaleCombo;
    public JTextField valueField;
    final ParameterPanel2 owner;

    //-------------------------------------------------
    public SettingsPanel2(ParameterPanel2 p)
    {
        owner = p;

        indexField = new JTextField("");
        typeCombo = new JComboBox<String>();
        scaleCombo = new JComboBox<String>();
        valueField = new JTextField("");

        typeCombo.addItem(DataType.Short.Description);
        typeCombo.addItem(DataType.Int.Description);
        typeCombo.addItem(DataType.Float.Description);

        scaleCombo.addItem(Option.ElevationScalar.Description);
        scaleCombo.addItem(Option.FactorDivide.Description);
    }

    //-------------------------------------------------
    public void load(com.ColumnSettings s)
    {
        settings = s;

        indexField.setText(Integer.toString(settings.index + 1));
        valueField.setText(Integer.toString(settings.value));

        typeCombo.setSelectedIndex(settings.type.ordinal());

        if (settings.scale == Option.ElevationScalar)
        	scaleCombo.setSelectedIndex(0);
        else
        	scaleCombo.setSelectedIndex(1);
    }

    //-------------------------------------------------
    public void save()
    {
        settings.index = InputParser.parseInt(indexField, 1, 1, 237) - 1;

        settings.value = InputParser.parseInt(valueField, 0, -10000000, 10000000);
        settings.type = DataType.values()[typeCombo.getSelectedIndex()];
        if (scaleCombo.getSelectedIndex() == 0)
        	settings.scale = Option.ElevationScalar;
        else
        	settings.scale = Option.FactorDivide;
    }
}
