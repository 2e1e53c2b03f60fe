/*
 * Combo box offering three fixed labels and turning the selected row into a PolygonUsage constant
 * by position. The labels are built once at class load by XORing each char with one of five keys
 * cycled by index.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageCombo extends JComboBox<String>
{
  final PolygonEditor owner;
  
  private static final String[] labels;

  static
  {
    String[] encoded = {"", "", ""};
    labels = new String[encoded.length];
    for(int i = 0;i<encoded.length;i++)
    {
      char[] chars = encoded[i].toCharArray();
      decode(chars);
      labels[i] = new String(chars).intern();
    }
  }

  private static void decode(char[] chars)
  {
    for(int i = 0;i<chars.length;i++)
    {
      switch(i%5)
      {
        case 0:
          chars[i]=(char)(chars[i]^0x55);
          break;
          
        case 1:
          chars[i]=(char)(chars[i]^0x34);
          break;
          
        case 2:
          chars[i]=(char)(chars[i]^0x52);
          break;
          
        case 3:
          chars[i]=(char)(chars[i]^0x68);
          break;
          
        default:
          chars[i]=(char)(chars[i]^0x6f);
          break;
      }
    }
  }

  public PolygonUsageCombo(PolygonEditor polygonEditor)
  {
    this.owner = polygonEditor;
    this.addItem(labels[1]);
    this.addItem(labels[0]);
    this.addItem(labels[2]);
  }
  
  /**
   * Row n maps to the nth PolygonUsage constant, so the item order set in the constructor must
   * follow the enum order. With no selection the index is -1 and the lookup throws.
   */
  public PolygonUsage getPolygonUsage()
  {
    return PolygonUsage.values()[this.getSelectedIndex()];
  }
}
