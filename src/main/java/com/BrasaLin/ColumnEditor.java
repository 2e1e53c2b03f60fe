/*
 * Edits one dictionary entry through a text field that holds its first byte, counted from 1, and a
 * combo box that holds its type; load must come before save, because save writes back into the
 * loaded entry.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Data.DataType;

import javax.swing.JComboBox;
import javax.swing.JTextField;


public class ColumnEditor {

    final SegyHeaderWidget2 owner;
    public Segy_Dictionary.Entry selection;
    public JTextField valueField;
    public JComboBox<String> unitBox;

    public ColumnEditor(SegyHeaderWidget2 o) {
        owner = o;
        valueField = new JTextField("");
        unitBox = new JComboBox<>();
        unitBox.addItem(DataType.Short.Description);
        unitBox.addItem(DataType.Int.Description);
        unitBox.addItem(DataType.Float.Description);
    }

    // Load a column setting into the editor
    public void load(Segy_Dictionary.Entry o) {
        selection = o;
        // The stored byte offset counts from 0, so it is shown plus one.
        valueField.setText(Integer.toString(o.FirstByte + 1));
        // The combo index equals the type's ordinal, which holds only if Short, Int and Float are
        // the first three DataType constants in that order.
        unitBox.setSelectedIndex(o.HeaderType.ordinal());
    }

    // Store the edited values
    public void save() {
        // Subtracting one undoes the +1 added in load.
        selection.FirstByte = Tools_Widget.extractInteger(valueField, 1, 1, 237) - 1;
        selection.HeaderType = DataType.values()[unitBox.getSelectedIndex()];
    }
}
