/*
 * Binds one Segy_Dictionary.Entry to four Swing widgets for editing. loadEntry keeps a reference
 * to the entry and copies its values into the widgets; saveEntry writes the widget values back
 * into that same object. saveEntry therefore needs loadEntry to have run first, or entry is still
 * null.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class HeaderFieldEditor
{
  public JComboBox<String> modCombo;
  public JTextField firstByteField;
  final SegyEditor owner;
  public JTextField factorField;
  public Segy_Dictionary.Entry entry;
  public JComboBox<String> typeCombo;
  
  public HeaderFieldEditor(SegyEditor paramSegyEditor)
  {
    this.owner = paramSegyEditor;
    
    // Text fields start empty and the combos hold fixed choices; nothing shows until loadEntry
    // runs.
    this.firstByteField = new JTextField("");
    this.typeCombo = new JComboBox();
    this.modCombo = new JComboBox();
    this.factorField = new JTextField("");
    
    // Order matters: the type combo index is used directly as the DataType ordinal, so these three
    // items must follow the enum's first three constants.
    this.typeCombo.addItem(DataType.Short.Description);
    this.typeCombo.addItem(DataType.Int.Description);
    this.typeCombo.addItem(DataType.Float.Description);
    
    this.modCombo.addItem(Segy_Dictionary.Modification.ElevationScalar.Description);
    this.modCombo.addItem(Segy_Dictionary.Modification.FactorDivide.Description);
  }
  
  public void loadEntry(Segy_Dictionary.Entry paramEntry)
  {
    this.entry = paramEntry;
    // Byte positions are shown 1-based
    this.firstByteField.setText(Integer.toString(1 + paramEntry.FirstByte));
    this.factorField.setText(Integer.toString(paramEntry.Factor));
    this.typeCombo.setSelectedIndex(paramEntry.HeaderType.ordinal());
    // Any modification other than ElevationScalar is shown as the second choice.
    if (paramEntry.ModMethod == Segy_Dictionary.Modification.ElevationScalar)
    {
      this.modCombo.setSelectedIndex(0);
    }
    else
    {
      this.modCombo.setSelectedIndex(1);
    }
  }
  
  public void saveEntry()
  {
    // Undoes the 1-based display: FirstByte 188 shows as "189", and saving parses 189 and stores
    // 188.
    this.entry.FirstByte = (Tools_Widget.extractInteger(this.firstByteField, 1, 1, 237) - 1);
    this.entry.Factor = Tools_Widget.extractInteger(this.factorField, 0, -10000000, 10000000);
    this.entry.HeaderType = DataType.values()[this.typeCombo.getSelectedIndex()];
    // Index 0 maps back to ElevationScalar; any other index becomes FactorDivide.
    if (this.modCombo.getSelectedIndex() == 0)
    {
      this.entry.ModMethod = Segy_Dictionary.Modification.ElevationScalar;
    }
    else
    {
      this.entry.ModMethod = Segy_Dictionary.Modification.FactorDivide;
    }
  }
}
