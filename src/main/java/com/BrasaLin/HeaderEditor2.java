/*
 * Binds one Segy_Dictionary.Entry to four Swing widgets: showEntry copies the entry's fields into
 * them and stores the entry, and updateEntry writes the widget values back into that same entry.
 * updateEntry therefore needs a prior showEntry call. The first byte is shown one-based while the
 * entry keeps it zero-based. Header types are matched by position between the combo box and
 * DataType.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Modification;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class HeaderEditor2
  {
  public Segy_Dictionary.Entry entry;
  public JTextField firstByteField;
  public JComboBox<String> headerTypeBox;
  public JComboBox<String> modBox;
  public JTextField factorField;
  final SegyEntryPanel owner;

  public HeaderEditor2(SegyEntryPanel panel) {
    owner = panel;
    firstByteField = new JTextField( "" );
    headerTypeBox = new JComboBox <String> ();
    modBox = new JComboBox <String> ();
    factorField = new JTextField( "" );
    headerTypeBox.addItem( DataType.Short.Description );
    headerTypeBox.addItem( DataType.Int.Description );
    headerTypeBox.addItem( DataType.Float.Description );
    modBox.addItem( Segy_Dictionary.Modification.ElevationScalar.Description );
    modBox.addItem( Segy_Dictionary.Modification.FactorDivide.Description );
    }

  public void showEntry(Segy_Dictionary.Entry value) {
    int mode = RuntimeFlags.mode;
    entry = value;
    // The entry stores the byte zero-based and the field shows it one-based, so FirstByte 8
    // appears as 9.
    firstByteField.setText( Integer.toString( 1 + value.FirstByte ) );
    factorField.setText( Integer.toString( value.Factor ) );
    // The ordinal is used directly as the combo index, which requires the box's three items to sit
    // at the same positions as those types in DataType.
    int ordinal = value.HeaderType.ordinal();
    if (mode == 0) {
        headerTypeBox.setSelectedIndex( ordinal );
        // ElevationScalar selects item 0 and any other method selects item 1. In the other mode
        // the modification box is left untouched.
        if (value.ModMethod == Segy_Dictionary.Modification.ElevationScalar)
          {
          modBox.setSelectedIndex( 0 );
          if (mode == 0)
            return;
          }
        modBox.setSelectedIndex( 1 );
        }
    else {
        headerTypeBox.setSelectedIndex( ordinal );
        }
    }

  public void updateEntry() {
    int mode = RuntimeFlags.mode;
    // Subtracting one turns the one-based text back into the zero-based index the entry keeps, so
    // a typed 9 is saved as 8.
    entry.FirstByte = ( ( Tools_Widget.extractInteger( firstByteField, 1, 1, 237 ) ) - 1 );
    entry.Factor = Tools_Widget.extractInteger( factorField, 0, -10000000, 10000000 );
    // This reverses showEntry: the selected position indexes DataType.values() directly.
    entry.HeaderType = DataType.values()[headerTypeBox.getSelectedIndex()];
    if (mode == 0) {
        // Only item 0 maps to ElevationScalar. Item 1, and every case in the other mode, stores
        // FactorDivide.
        if (modBox.getSelectedIndex() == 0)
          {
          entry.ModMethod = Segy_Dictionary.Modification.ElevationScalar;
          if (mode == 0)
            return;
          }
        entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;
        }
    else entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;
    }

  }

// END OF FILE
