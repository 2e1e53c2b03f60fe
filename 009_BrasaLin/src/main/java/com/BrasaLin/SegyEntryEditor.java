/*
 * Edits one Segy_Dictionary entry by copying it into two text fields and two combo boxes, then
 * writing the edited values back into that same entry. Call loadEntry before saveEntry, because
 * saveEntry writes into the entry that loadEntry stored.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SegyEntryEditor
{
    public Segy_Dictionary.Entry entry;

    public JTextField firstByteField;
    public JComboBox<String> headerTypeCombo;
    public JComboBox<String> modificationCombo;
    public JTextField factorField;

    final SegyEntryPanel2 owner;

    public SegyEntryEditor(SegyEntryPanel2 owner)
    {
        this.owner = owner;
        this.firstByteField = new JTextField("");
        this.headerTypeCombo = new JComboBox<>();
        this.modificationCombo = new JComboBox<>();
        this.factorField = new JTextField("");

        // Combos
        this.headerTypeCombo.addItem(DataType.Short.Description);
        this.headerTypeCombo.addItem(DataType.Int.Description);
        this.headerTypeCombo.addItem(DataType.Float.Description);

        this.modificationCombo.addItem(Segy_Dictionary.Modification.ElevationScalar.Description);
        this.modificationCombo.addItem(Segy_Dictionary.Modification.FactorDivide.Description);
    }

    public void loadEntry(Segy_Dictionary.Entry entry)
    {
        this.entry = entry;
        // The offset is shown one higher than it is stored, so a FirstByte of 0 appears as 1.
        this.firstByteField.setText(Integer.toString(1 + entry.FirstByte));
        this.factorField.setText(Integer.toString(entry.Factor));
        // The combo index is the DataType ordinal, so Short, Int and Float must be the first three
        // DataType constants, in that order.
        this.headerTypeCombo.setSelectedIndex(entry.HeaderType.ordinal());
        if(entry.ModMethod == Segy_Dictionary.Modification.ElevationScalar) this.modificationCombo.setSelectedIndex(0);
        else this.modificationCombo.setSelectedIndex(1);
    }

    public void saveEntry()
    {
        // Subtracting one turns the one-based text back into a zero-based offset, so typing 10
        // stores 9.
        this.entry.FirstByte = Tools_Widget.extractInteger(this.firstByteField, 1, 1, 237) - 1;
        this.entry.Factor = Tools_Widget.extractInteger(this.factorField, 0, -10000000, 10000000);
        this.entry.HeaderType = DataType.values()[headerTypeCombo.getSelectedIndex()];
        // Every selection other than index 0 is saved as FactorDivide.
        if(this.modificationCombo.getSelectedIndex() == 0) this.entry.ModMethod = Segy_Dictionary.Modification.ElevationScalar;
        else this.entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;
    }
}
