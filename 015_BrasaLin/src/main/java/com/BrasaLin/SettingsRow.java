/*
 * Holds the Swing widgets and the model for one settings row owned by a SettingsPanel: an enable
 * check box, a value field that starts at "0", a label field and a RowModel. The fields are
 * public, so the owning panel reads and writes them directly. Captions come from the class's
 * string table, which the static block fills before any row can be built.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class SettingsRow
{
  public JCheckBox enabledBox;
  public RowModel model;
  public JTextField valueField;
  public JTextField labelField;
  final SettingsPanel owner;
  private static final String[] strings;
  
  protected SettingsRow(SettingsPanel owner)
  {
    this.owner = owner;
    this.enabledBox = new JCheckBox(strings[0]);
    this.model = new RowModel();
    this.valueField = new JTextField("0");
    this.labelField = new JTextField(strings[1]);
  }
  
  // decodes the string table
  static
  {
    // There are two entries; each character is XORed with one of five keys chosen by its position
    // modulo 5.
    String[] rawStrings = new String[2];
    String s = "";
    for (int rawIndex = 0; rawIndex < rawStrings.length; rawIndex++)
    {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        char c = chars[i];
        switch (i % 5)
        {
        case 0: 
          chars[i] = ((char)(c ^ 0x40));
          break;
        case 1: 
          chars[i] = ((char)(c ^ 0x24));
          break;
        case 2: 
          chars[i] = ((char)(c ^ 0x6E));
          break;
        case 3: 
          chars[i] = ((char)(c ^ 0x10));
          break;
        default: 
          chars[i] = ((char)(c ^ 0x18));
        }
      }
      rawStrings[rawIndex] = new String(chars).intern();
      switch (rawIndex)
      {
      case 0: 
        s = "";
        break;
      }
    }
    strings = rawStrings;
  }
}
