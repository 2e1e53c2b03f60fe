/*
 * Edits one Segy_Dictionary entry through a text field for its start byte and a combo for its
 * value type. populate loads an entry and must run before apply, which writes the edited values
 * back into that same entry. The field shows positions 1-based, while the entry stores them
 * 0-based.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * HeaderEntryEditor
 */
public class HeaderEntryEditor {
  public JTextField textField;
  public JComboBox<String> typeCombo;
  public Segy_Dictionary.Entry entry;
  final OwnerPanel owner;

  // Constructor
  public HeaderEntryEditor( OwnerPanel segyDictionaryPanel ) {
    owner = segyDictionaryPanel;
    textField = new JTextField("");
    typeCombo = new JComboBox<String>();
    // The order here must match DataType's declaration order, because populate selects by
    // ordinal() and apply maps the index back through values().
    typeCombo.addItem(DataType.Short.Description);
    typeCombo.addItem(DataType.Int.Description);
    typeCombo.addItem(DataType.Float.Description);
  }

  // Populate
  public void populate( Segy_Dictionary.Entry entry ) {
    this.entry = entry;
    // A stored FirstByte of 8 is shown as "9".
    textField.setText(Integer.toString(entry.FirstByte + 1));
    typeCombo.setSelectedIndex(entry.HeaderType.ordinal());
  }

  // Apply
  public void apply() {
    // The text is parsed with 1, 1 and 237 as further arguments, then 1 is subtracted, so typing
    // "9" stores FirstByte 8.
    entry.FirstByte = Tools_Widget.extractInteger(textField, 1 , 1, 237) - 1;
    entry.HeaderType = DataType.values()[typeCombo.getSelectedIndex()];
  }
}
