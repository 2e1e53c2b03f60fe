/*
 * Builds the controls for a PickSelector: a checkbox, a three-item mode combo, a value field, a
 * limit field and a string list. Their texts come from a static array decoded once at class load.
 * The getters read numbers, the list choice and the mode back out.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SettingsPanel
   {
   final PickSelector owner;

   public JCheckBox checkBox;
   public JComboBox<String> comboBox;
   public JTextField valueField,limitField;
   public ComboStringListWrapper stringList;

   // static resources section, stored XOR-encoded
   private static final String[] strings;

   /**
    * Decoding happens once, when the class loads, so getString only indexes the array.
    */
   static
      {
      String[] encoded = {"","","","",""};
      strings = new String[encoded.length];
      for(int i = 0; i < encoded.length; i++)
         strings[i] = decode(encoded[i]);
      }

   /**
    * XORs each char with one of five keys picked by its position modulo 5. For example, index 7
    * uses key 19 because 7 % 5 = 2, and index 10 uses key 107 again.
    */
   private static String decode(String s)
      {
      char[] chars = s.toCharArray();
      for(int i = 0; i < chars.length; i++)
         {
         int key;
         switch(i % 5)
            {
            case 0:
               key = 107;
               break;
            case 1:
               key = 7;
               break;
            case 2:
               key = 19;
               break;
            case 3:
               key = 72;
               break;
            default:
               key = 45;
               break;
            }
         chars[i] = (char)(chars[i] ^ key);
         }
      return new String(chars).intern();
      }

   private static String getString(int i)
      {return strings[i];}

   // constructor
   public SettingsPanel(PickSelector o)
      {
      this.owner = o;

      // Set up GUI components
      checkBox = new JCheckBox(getString(3));

      comboBox = new JComboBox<>();
      stringList = new ComboStringListWrapper();
      valueField = new JTextField("");
      limitField = new JTextField(getString(4));

      // Initialize GUI components
      comboBox.addItem(getString(0));
      // Strings are added in the order 0, 2, 1, so combo index 1 holds string 2. getSelectedMode
      // relies on this order.
      comboBox.addItem(getString(2));
      comboBox.addItem(getString(1));
      comboBox.setSelectedIndex(0);
      }

   /**
    * Reads the field through Tools_Widget.extractDouble with 0.0 and the bounds -1E30 and 1E30.
    */
   public double getValue()
      {return Tools_Widget.extractDouble(valueField,0.0,-1E30,1E30);}

   public double getLimit()
      {return Tools_Widget.extractDouble(limitField,0.0,-1E30,1E30);}

   /**
    * Any exception from the list wrapper is reported to ExceptionMonitor, and null is returned.
    */
   public String getSelectedItem()
      {
      try
         {return stringList.getSelectedString();}
      catch(final Exception ex)
         {ExceptionMonitor.add(ex);}
      return null;
      }

   public String getSelectedMode()
      {
      int index = this.comboBox.getSelectedIndex();
      if(ExceptionMonitor.a == 0)
         {
         if(index == 0)
            return getString(0);
         index = this.comboBox.getSelectedIndex();
         }
      // Index 1 maps back to string 2, matching the add order. Other indexes yield string 1.
      return index == 1 ? getString(2) : getString(1);
      }
   }
