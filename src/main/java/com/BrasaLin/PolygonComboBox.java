/*
 * Combo with three labels whose selected position is turned into a PolygonUsage by ordinal. Items
 * are added as strings[2], strings[0], strings[1], so position 0 maps to PolygonUsage.values()[0].
 * The combo's order must match the enum's order.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonComboBox extends JComboBox<String> {
   final PolygonEditor owner;

   public PolygonComboBox(PolygonEditor owner) {
      this.owner = owner;
      this.addItem(strings[2]);
      this.addItem(strings[0]);
      this.addItem(strings[1]);
   }

   public PolygonUsage getUsage() {
      // With no selection the index is -1 and this throws ArrayIndexOutOfBoundsException, which is
      // not caught here.
      return PolygonUsage.values()[this.getSelectedIndex()];
   }

   private static final String[] strings;

   static {
      // decodes the string table
      String[] table = new String[3];
      int index = 0;
      String encoded = "";
      // The default branch fills slot 0, state 0 fills slot 1, and state 1 fills slot 2 and
      // publishes.
      int state = -1;
      while (true) {
         int current = state;
         char[] chars = encoded.toCharArray();
         for (int pos = 0; chars.length > pos; pos++) {
            int key;
            switch (pos % 5) {
               case 0:
                  key = 93;
                  break;
               case 1:
                  key = 68;
                  break;
               case 2:
                  key = 23;
                  break;
               case 3:
                  key = 34;
                  break;
               default:
                  key = 100;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         String decoded = new String(chars).intern();
         switch (current) {
            case 0:
               table[index] = decoded;
               index = 2;
               encoded = "";
               state = 1;
               continue;
            case 1:
               table[index] = decoded;
               strings = table;
               break;
            default:
               table[index] = decoded;
               index = 1;
               encoded = "";
               state = 0;
               continue;
         }
         break;
      }
   }
}
