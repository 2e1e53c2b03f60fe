/*
 * Edits a ColumnSpec through a text field for its position and a combo box for its type; setValue
 * loads a spec and commit writes the edits back into it.
 */
package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ValueEditor {
  public com.ColumnSpec value;
  public JTextField input;
  public JComboBox<String> typeBox;

  final ColumnSpecPanel owner;

  public ValueEditor(ColumnSpecPanel owner) {
    this.owner = owner;
    this.input = new JTextField("");
    this.typeBox = new JComboBox<>();
    this.typeBox.addItem(com.SoldeBex.Data.DataType.Short.Description);
    this.typeBox.addItem(com.SoldeBex.Data.DataType.Int.Description);
    this.typeBox.addItem(com.SoldeBex.Data.DataType.Float.Description);
  }

  public void setValue(com.ColumnSpec value) {
    this.value = value;
    // Position is shown 1-based; commit subtracts 1 again, so 3 shown is stored as 2.
    this.input.setText(Integer.toString(1 + value.position));
    // Combo index and DataType ordinal are used interchangeably, so the three entries must follow
    // the enum's order.
    this.typeBox.setSelectedIndex(value.valueType.ordinal());
  }

  public void commit() {
    this.value.position = com.SoldeBex.Tools.Tools_Widget.extractInteger(this.input, 1, 1, 237) - 1;
    this.value.valueType = com.SoldeBex.Data.DataType.values()[this.typeBox.getSelectedIndex()];
  }
}
