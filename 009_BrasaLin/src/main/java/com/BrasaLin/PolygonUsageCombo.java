/*
 * A string combo box whose selected position becomes a PolygonUsage constant by ordinal, so the
 * order in which the entries are added is what ties each entry to a constant.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageCombo
  extends JComboBox<String>
{
  final ComboOwner owner;
  private static final String[] strings;
  
  public PolygonUsageCombo(ComboOwner owner)
  {
    super();
    boolean flag = ComboOwner.flag;
    this.owner = owner;
    
    // Entries go in as table slots 1, 2, 0, and list index k maps to PolygonUsage.values()[k], so
    // reordering these calls changes which usage each entry returns.
    addItem(strings[1]);
    addItem(strings[2]);
    addItem(strings[0]);
    if (flag) {
      ProjectSession.counter += 1;
    }
  }
  
  public PolygonUsage getUsage()
  {
    // With nothing selected the index is -1 and the array access throws.
    return PolygonUsage.values()[getSelectedIndex()];
  }
  
  // decodes the string table
  static
  {
    String[] decoded = new String[3];
    String[] encoded = { "", "", "" };
    int[] key = { 61, 123, 69, 51, 51 };
    for (int v = 0; v < encoded.length; v++)
    {
      char[] ca = encoded[v].toCharArray();
      for (int i = 0; i < ca.length; i++) {
        ca[i] = ((char)(ca[i] ^ key[i % 5]));
      }
      decoded[v] = new String(ca).intern();
    }
    strings = decoded;
  }
}
