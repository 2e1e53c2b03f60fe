package com.BrasaLin;

import com.SoldeBex.Data.DataType;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class EntryEditorPanel
{
    public com.ColumnSetting entry;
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

        this.scalarCombo.addItem(com.Fill.ElevationScalar.Description);
        this.scalarCombo.addItem(com.Fill.FactorDivide.Description);
    }

    public void loadEntry(com.ColumnSetting settingsRecord)
    {
        boolean flag = AppWindow.altMode;
        this.entry = settingsRecord;
        this.valueField.setText(Integer.toString(1 + settingsRecord.column));
        this.offsetField.setText(Integer.toString(settingsRecord.offset));
        JComboBox comboBox = this.typeCombo;
        int n = settingsRecord.type.ordinal();
        if (!flag)
        {
            comboBox.setSelectedIndex(n);
            if (settingsRecord.fill == com.Fill.ElevationScalar)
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
        boolean flag = AppWindow.altMode;
        this.entry.column = com.NumberParser.parse(this.valueField, 1, 1, 237) - 1;
        this.entry.offset = com.NumberParser.parse(this.offsetField, 0, -10000000, 10000000);
        this.entry.type = DataType.values()[this.typeCombo.getSelectedIndex()];
        EntryEditorPanel entryEditorPanel = this;
        if (!flag)
        {
            if (this.scalarCombo.getSelectedIndex() == 0)
            {
                this.entry.fill = com.Fill.ElevationScalar;
                if (!flag) return;
            }
            entryEditorPanel = this;
        }
        entryEditorPanel.entry.fill = com.Fill.FactorDivide;
    }
}
