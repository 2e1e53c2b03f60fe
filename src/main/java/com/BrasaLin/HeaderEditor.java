/*
 * Edits one SEG-Y dictionary entry through a text field holding its 1-based first byte and a combo
 * box of data types. setEntry loads an entry into the widgets and applyEdits writes them back, so
 * setEntry must be called first.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class HeaderEditor {

    public Segy_Dictionary.Entry entry;
    public JTextField byteField;
    public JComboBox<String> typeCombo;
    
    final SegyEntryPanel2 panel;
    
    public HeaderEditor(SegyEntryPanel2 panel) {
        this.panel = panel;

        byteField = new JTextField("");

        typeCombo = new JComboBox<>();
        // The selection index is used as a DataType ordinal in both directions, so these items
        // must stay in the enum's order.
        typeCombo.addItem(DataType.Short.Description);
        typeCombo.addItem(DataType.Int.Description);
        typeCombo.addItem(DataType.Float.Description);
    }

    public void setEntry(Segy_Dictionary.Entry entry) {
        this.entry = entry;

        // Bytes are stored 0-based but shown 1-based, so a FirstByte of 8 displays as 9.
        byteField.setText(Integer.toString(1 + entry.FirstByte));
        typeCombo.setSelectedIndex(entry.HeaderType.ordinal());
    }

    public void applyEdits() {
        // Converts the 1-based field back to 0-based, reversing setEntry. The values 1 and 237 are
        // passed as the allowed bounds.
        entry.FirstByte = Tools_Widget.extractInteger(byteField, 1, 1, 237) - 1;
        entry.HeaderType = DataType.values()[typeCombo.getSelectedIndex()];
    }
    
}
