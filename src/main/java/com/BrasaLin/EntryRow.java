package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * One titled row of the SEG-Y header panels: the four editors of SegyEntryEditor (first byte,
 * header type, modification, factor) and, for a header that may be missing, its default value
 * and whether the header is read (Entry.DefaultValue, Entry.Valid).
 * The panels name it EntryRow (009), TextField (023) and SegyParameterRow (022).
 */
public class EntryRow extends SegyEntryEditor {
    public String title;
    public JTextField defaultValueField;
    public JCheckBox validBox;
    // the row's title and last two editors under the names the other panels use
    public String label;
    public JComponent column5Field, column6Field, fifthField, sixthField;

    public EntryRow(LinearLayoutWidget owner, String title) {
        super(owner);
        this.title = label = title;
        defaultValueField = new JTextField("");
        validBox = new JCheckBox();
        column5Field = fifthField = defaultValueField;
        column6Field = sixthField = validBox;
    }

    @Override
    public void showEntry(Segy_Dictionary.Entry entry) {
        super.showEntry(entry);
        defaultValueField.setText(Double.toString(entry.DefaultValue));
        validBox.setSelected(entry.Valid);
    }

    @Override
    public void applyEntry() {
        super.applyEntry();
        entry.DefaultValue = Tools_Widget.extractDouble(defaultValueField, 0, -10000000, 10000000);
        entry.Valid = validBox.isSelected();
    }
}
