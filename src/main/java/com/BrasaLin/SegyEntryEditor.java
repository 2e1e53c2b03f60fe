/*
 * Edits one Segy_Dictionary.Entry through four Swing widgets: a start byte field, a header type
 * combo, a modification combo and a factor field. showEntry copies an entry's fields into the
 * widgets and remembers the entry, and applyEntry writes the widget values back into that same
 * entry. So showEntry (or loadEntry) must run before applyEntry. The extra public fields point to
 * the same widget objects under other names, and loadEntry, saveEntry and apply only delegate.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SegyEntryEditor {
    /**
     * The entry last passed to showEntry; applyEntry changes it in place.
     */
    public Segy_Dictionary.Entry entry;
    public JTextField firstByteField;
    public JComboBox<String> headerTypeCombo;
    public JComboBox<String> modMethodCombo;
    public JTextField factorField;
    // the same four editors under the names the other header panels use
    public JComboBox<String> headerTypeBox, modMethodBox, modificationCombo;
    public JComponent firstField, secondField, thirdField, fourthField;

    final LinearLayoutWidget owner;

    public SegyEntryEditor(LinearLayoutWidget owner) {
        this.owner = owner;
        firstByteField = new JTextField("");
        headerTypeCombo = new JComboBox<>();
        modMethodCombo = new JComboBox<>();
        factorField = new JTextField("");

        // Positions in this combo map to DataType by ordinal in both directions, so the item order
        // must match the order of Short, Int and Float in DataType.
        headerTypeCombo.addItem(DataType.Short.Description);
        headerTypeCombo.addItem(DataType.Int.Description);
        headerTypeCombo.addItem(DataType.Float.Description);
        // Index 0 means ElevationScalar and index 1 means FactorDivide; showEntry maps any other
        // ModMethod to index 1.
        modMethodCombo.addItem(Segy_Dictionary.Modification.ElevationScalar.Description);
        modMethodCombo.addItem(Segy_Dictionary.Modification.FactorDivide.Description);
        // These are aliases, not copies: a change made through either name affects the same
        // widget.
        headerTypeBox = headerTypeCombo;
        modMethodBox = modificationCombo = modMethodCombo;
        firstField = firstByteField;
        secondField = headerTypeCombo;
        thirdField = modMethodCombo;
        fourthField = factorField;

    }

    public void showEntry(Segy_Dictionary.Entry entry) {
        this.entry = entry;

        // The field shows a one-based byte position, so a FirstByte of 0 appears as "1".
        firstByteField.setText(Integer.toString(entry.FirstByte + 1));

        factorField.setText(Integer.toString(entry.Factor));

        headerTypeCombo.setSelectedIndex(entry.HeaderType.ordinal());

        if(entry.ModMethod == Segy_Dictionary.Modification.ElevationScalar)
            modMethodCombo.setSelectedIndex(0);
        else
            modMethodCombo.setSelectedIndex(1);
    }

    public void applyEntry() {

        // Subtracting 1 undoes the +1 from showEntry, so a field value of 237 is stored as 236.
        entry.FirstByte = Tools_Widget.extractInteger(firstByteField, 1, 1, 237) - 1;

        entry.Factor = Tools_Widget.extractInteger(factorField, 0, -10000000, 10000000);

        // Converts the selected combo position back to a DataType by ordinal.
        entry.HeaderType = DataType.values()[headerTypeCombo.getSelectedIndex()];

        // Any index other than 0 is stored as FactorDivide.
        if(modMethodCombo.getSelectedIndex() == 0)
            entry.ModMethod = Segy_Dictionary.Modification.ElevationScalar;
        else
            entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;

    }

    public void loadEntry(Segy_Dictionary.Entry entry) { showEntry(entry); }

    public void saveEntry() { applyEntry(); }

    public void apply() { applyEntry(); }
}
