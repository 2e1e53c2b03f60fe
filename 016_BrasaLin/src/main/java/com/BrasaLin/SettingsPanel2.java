/*
 * Edits one Segy_Dictionary entry through a byte-position field, a data-type combo, a modification
 * combo and a factor field. load remembers the entry and copies its values into the widgets. save
 * writes the widget values back into that same entry. load must run before save, since settings
 * starts out null.
 */
package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Data.DataType;

public class SettingsPanel2
{
    /**
     * Holds the reference passed to load, so save changes that very object rather than a copy.
     */
    public Segy_Dictionary.Entry settings;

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

        // Short, Int and Float are added in this order so that a combo index equals the DataType
        // ordinal. load and save convert by that index, which holds only while DataType declares
        // these three first and in this order.
        typeCombo.addItem(DataType.Short.Description);
        typeCombo.addItem(DataType.Int.Description);
        typeCombo.addItem(DataType.Float.Description);

        scaleCombo.addItem(Segy_Dictionary.Modification.ElevationScalar.Description);
        scaleCombo.addItem(Segy_Dictionary.Modification.FactorDivide.Description);
    }

    //-------------------------------------------------
    public void load(Segy_Dictionary.Entry s)
    {
        settings = s;

        // The field shows a 1-based byte position, so FirstByte 8 appears as 9.
        indexField.setText(Integer.toString(settings.FirstByte + 1));
        valueField.setText(Integer.toString(settings.Factor));

        typeCombo.setSelectedIndex(settings.HeaderType.ordinal());

        // Any ModMethod other than ElevationScalar is shown as the second item, and a later save
        // writes FactorDivide for it.
        if (settings.ModMethod == Segy_Dictionary.Modification.ElevationScalar)
        	scaleCombo.setSelectedIndex(0);
        else
        	scaleCombo.setSelectedIndex(1);
    }

    //-------------------------------------------------
    public void save()
    {
        // Subtracting one turns the 1-based entry back into FirstByte, reversing load.
        settings.FirstByte = Tools_Widget.extractInteger(indexField, 1, 1, 237) - 1;

        settings.Factor = Tools_Widget.extractInteger(valueField, 0, -10000000, 10000000);
        settings.HeaderType = DataType.values()[typeCombo.getSelectedIndex()];
        if (scaleCombo.getSelectedIndex() == 0)
        	settings.ModMethod = Segy_Dictionary.Modification.ElevationScalar;
        else
        	settings.ModMethod = Segy_Dictionary.Modification.FactorDivide;
    }
}
