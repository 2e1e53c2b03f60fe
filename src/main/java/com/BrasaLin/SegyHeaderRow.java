/*
 * Holds the widgets that edit one SEG-Y dictionary entry: a first-byte text field and a data-type
 * combo, filled from the entry by setEntry and written back to it by updateEntry.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SegyHeaderRow
{
  public Segy_Dictionary.Entry entry;
  public JTextField firstByteField;
  public JComboBox<String> headerTypeCombo;
  final LinearLayoutWidget parent;

  public SegyHeaderRow(LinearLayoutWidget p)
  {
    parent = p;

    firstByteField = new JTextField("");
    // The combo index is used as a DataType ordinal in both directions, so this Short, Int, Float
    // order must match the enum's declaration order.
    headerTypeCombo = new JComboBox<String>();
    headerTypeCombo.addItem(DataType.Short.Description);
    headerTypeCombo.addItem(DataType.Int.Description);
    headerTypeCombo.addItem(DataType.Float.Description);
  }

  public void setEntry(Segy_Dictionary.Entry e)
  {
    entry = e;
    // The byte is shown 1-based: a stored 188 appears as 189, and updateEntry subtracts 1 again.
    firstByteField.setText(Integer.toString(1 + entry.FirstByte));
    headerTypeCombo.setSelectedIndex(entry.HeaderType.ordinal());
  }

  public void updateEntry()
  {
    // Writes into the entry given by setEntry, so setEntry must be called first.
    entry.FirstByte = Tools_Widget.extractInteger(firstByteField, 1, 1, 237) - 1;
    entry.HeaderType = DataType.values()[headerTypeCombo.getSelectedIndex()];
  }
}
