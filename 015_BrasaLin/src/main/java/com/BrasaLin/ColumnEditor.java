package com.BrasaLin;

import com.SoldeBex.Data.DataType;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.ColumnSetting;
import com.NumberParser;

public class ColumnEditor {

    final ChannelSettingsPanel owner;
    public ColumnSetting selection;
    public JTextField valueField;
    public JComboBox<String> unitBox;

    public ColumnEditor(ChannelSettingsPanel o) {
        owner = o;
        valueField = new JTextField("");
        unitBox = new JComboBox<>();
        unitBox.addItem(DataType.Short.Description);
        unitBox.addItem(DataType.Int.Description);
        unitBox.addItem(DataType.Float.Description);
    }

    // Load a column setting into the editor
    public void load(ColumnSetting o) {
        selection = o;
        valueField.setText(Integer.toString(o.index + 1));
        unitBox.setSelectedIndex(o.type.ordinal());
    }

    // Store the edited values
    public void save() {
        selection.index = NumberParser.readInt(valueField, 1, 1, 237) - 1;
        selection.type = DataType.values()[unitBox.getSelectedIndex()];
    }
}
