/*
 * Edits one Segy_Dictionary.Entry through four Swing fields and belongs to a SettingsPanel2.
 * loadEntry copies the entry's values into the fields and keeps a reference to it, and saveEntry
 * writes the fields back into that same entry, so loadEntry must run first or entry is null. Combo
 * indexes stand for enum values: typeCombo uses DataType ordinals, and scalarCombo uses 0 for
 * ElevationScalar and 1 for FactorDivide.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Data.DataType;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class EntryEditorPanel
{
    public Segy_Dictionary.Entry entry;
    public JTextField valueField;
    public JComboBox<String> typeCombo;
    public JComboBox<String> scalarCombo;
    public JTextField offsetField;
    final SettingsPanel2 owner;

    public EntryEditorPanel(SettingsPanel2 panel)
    {
        this.owner = panel;
        this.valueField = new JTextField("");
        this.typeCombo = new JComboBox<>();
        this.scalarCombo = new JComboBox<>();
        this.offsetField = new JTextField("");

        this.typeCombo.addItem(DataType.Short.Description);
        this.typeCombo.addItem(DataType.Int.Description);
        this.typeCombo.addItem(DataType.Float.Description);

        this.scalarCombo.addItem(Segy_Dictionary.Modification.ElevationScalar.Description);
        this.scalarCombo.addItem(Segy_Dictionary.Modification.FactorDivide.Description);
    }

    public void loadEntry(Segy_Dictionary.Entry settingsRecord)
    {
        boolean flag = (ExceptionMonitor.a != 0);
        this.entry = settingsRecord;
        // The field shows FirstByte plus one and saveEntry subtracts one again, so a stored 188
        // displays as 189 and saves back as 188.
        this.valueField.setText(Integer.toString(1 + settingsRecord.FirstByte));
        this.offsetField.setText(Integer.toString(settingsRecord.Factor));
        JComboBox comboBox = this.typeCombo;
        int n = settingsRecord.HeaderType.ordinal();
        // With ExceptionMonitor.a equal to zero, the type is selected first and then the scalar: 0
        // for ElevationScalar, otherwise 1, so any other method loads as FactorDivide. When it is
        // nonzero, only typeCombo is set.
        if (!flag)
        {
            comboBox.setSelectedIndex(n);
            if (settingsRecord.ModMethod == Segy_Dictionary.Modification.ElevationScalar)
            {
                this.scalarCombo.setSelectedIndex(0);
                if (!flag) return;
            }
            comboBox = this.scalarCombo;
            n = 1;
        }
        comboBox.setSelectedIndex(n);
    }

    public void saveEntry()
    {
        boolean flag = (ExceptionMonitor.a != 0);
        this.entry.FirstByte = Tools_Widget.extractInteger(this.valueField, 1, 1, 237) - 1;
        this.entry.Factor = Tools_Widget.extractInteger(this.offsetField, 0, -10000000, 10000000);
        // The selected index is used as a DataType ordinal, so the Short, Int and Float items must
        // stay in enum order.
        this.entry.HeaderType = DataType.values()[this.typeCombo.getSelectedIndex()];
        EntryEditorPanel entryEditorPanel = this;
        if (!flag)
        {
            // Index 0 saves ElevationScalar; any other index falls through to FactorDivide, which
            // is also the only result when the flag is set.
            if (this.scalarCombo.getSelectedIndex() == 0)
            {
                this.entry.ModMethod = Segy_Dictionary.Modification.ElevationScalar;
                if (!flag) return;
            }
            entryEditorPanel = this;
        }
        entryEditorPanel.entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;
    }
}
