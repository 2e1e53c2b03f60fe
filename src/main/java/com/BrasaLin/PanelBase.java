package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.Table_Abstract;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**General info
Holds the common pieces of a panel section: state, table, button and label.
*/
public class PanelBase 
  {
  public boolean enabled;
  public TableScrollPane model;
  public JButton button;
  public JLabel label;
  public Table_Abstract extras;
  public String text;
  
  //Allows easy reference back to containing class
  final PanelOwner owner;
  
  //Private for all subclasses
  private static final String buttonText = decode("");
  
  ////// Constructors //////
  
  protected PanelBase(PanelOwner owner)
    {
    this.owner = owner;
    enabled = false;
    text = "";
    model = new TableScrollPane();
    button = new JButton(buttonText);
    label = new JLabel("", SwingConstants.CENTER);
    extras = new Table_Memory();
    }
  
  //Reverses the XOR mask applied to stored strings
  private static String decode(String s)
    {
    char[] chars = s.toCharArray();
    for(int i = 0; i < chars.length; i++)
      {
      int key;
      switch(i % 5)
        {
        case 0: key = 76; break;
        case 1: key = 29; break;
        case 2: key = 78; break;
        case 3: key = 64; break;
        default: key = 41; break;
        }
      chars[i] = (char)(chars[i] ^ key);
      }
    return new String(chars).intern();
    }
  }
