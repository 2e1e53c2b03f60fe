/*
 * Groups the four input widgets that make up one form entry (a check box, a string combo wrapper,
 * a value field and a label field) together with the FormPanel they belong to. All widgets are
 * created in the constructor, with the value field starting at "0" and the check box and label
 * field taking their captions from the string table, which the static block unmasks when the class
 * loads. The constructor is protected, so instances come from this package or subclasses.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class FormControls
{
   public JCheckBox             checkBox;
   public ComboStringListWrapper comboBox;
   public JTextField            valueField;
   public JTextField            labelField;
   /**
    * Set once in the constructor and never reassigned.
    */
   final FormPanel              parent;

   protected FormControls(FormPanel p)
   {
      parent = p;

      checkBox = new JCheckBox(strings[1]);
      comboBox = new ComboStringListWrapper();
      valueField = new JTextField("0");
      labelField = new JTextField(strings[0]);
   }

   private static final String[] strings;

   // string table, each entry XOR-masked with a repeating five-value key
   static
   {
      // Entry 0 is the label field's starting text and entry 1 is the check box caption.
      String[] encoded = { "", "" };
      strings = new String[encoded.length];
      for (int index = 0; index < encoded.length; ++index)
      {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; ++pos)
         {
            int mask;
            switch (pos % 5)
            {
            case 0:  mask = 85;  break;
            case 1:  mask = 68;  break;
            case 2:  mask = 113; break;
            case 3:  mask = 104; break;
            default: mask = 41;  break;
            }
            // Position 6 of an entry, for example, uses 6 % 5 = 1, mask 68.
            chars[pos] ^= mask;
         }
         strings[index] = new String(chars).intern();
      }
   }
}
