/*
 * Combo box of three fixed entries whose selected index is used as the ordinal of a PolygonUsage
 * constant. The order of the added entries therefore fixes which constant each entry returns.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComboBox;

public class OptionComboBox extends JComboBox<String>
{
  final PolygonEditor owner;

  public OptionComboBox(PolygonEditor parPtr)
  {
    super();
    // Reads the shared ExceptionMonitor.a counter and increments it after construction, but only
    // when it was nonzero.
    int bailOut = ExceptionMonitor.a;

    owner = parPtr;

    // Adding the entries in the order 1, 0, 2 makes index 0 return the first PolygonUsage
    // constant.
    addItem(strings[1]);
    addItem(strings[0]);
    addItem(strings[2]);

    if (bailOut != 0)
    {
      int count = ExceptionMonitor.a + 1;
      ExceptionMonitor.a = count;
    }
  }

  public PolygonUsage selectedUnit()
  {
    // With no selection getSelectedIndex returns -1, and indexing the values array then throws.
    return PolygonUsage.values()[getSelectedIndex()];
  }

  //Strings
  private static final String[] strings;

  static {
    String[] encoded = { "", "", "" };
    String[] table = new String[3];
    for (int index = 0; index < table.length; ++index)
    {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; ++pos)
      {
        int key;
        switch (pos % 5)
        {
          case 0: key = 10; break;
          case 1: key = 106; break;
          case 2: key = 75; break;
          case 3: key = 108; break;
          default: key = 93; break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
      }
      table[index] = new String(chars).intern();
    }
    strings = table;
  }
}
