/*
 * A combo box with three string items taken from a static table that is filled once, when the
 * class loads. getSelectedMode maps the selected row straight onto the ZoneState enum by position.
 * The items are added in table order 0, 2, 1, so the second row shows the table's third entry but
 * yields the second ZoneState constant.
 */
package com.BrasaLin;

import javax.swing.JComboBox;

public class ModeComboBox extends JComboBox<String>
{
   final ZoneEditor owner;

   public ModeComboBox(final ZoneEditor owner) {
      super();
      final boolean guard = ZoneEditor.guard;
      this.owner = owner;
      // The order of these three calls sets which label sits at each row. Because getSelectedMode
      // uses only the row index, reordering them changes which ZoneState each label yields.
      this.addItem(ModeComboBox.items[0]);
      this.addItem(ModeComboBox.items[2]);
      this.addItem(ModeComboBox.items[1]);
      if (guard) {
         AppContext.toggle = !AppContext.toggle;
      }
   }

   /**
    * Uses values()[getSelectedIndex()], so the row order must match the enum order. An index of -1
    * (nothing selected) throws ArrayIndexOutOfBoundsException.
    */
   public com.ZoneState getSelectedMode() {
      return com.ZoneState.values()[this.getSelectedIndex()];
   }

   private static final String[] items;

   static {
      // Decodes the item labels.
      final String[] array = new String[3];
      int index = 0;
      String s = "";
      int n = -1;
      String[] array2 = array;
      // Makes three passes, with n as the state: n = -1 fills slot 0, n = 0 fills slot 1 and n = 1
      // fills slot 2. Each pass then moves index and n on to the next pass.
      while (true) {
         final char[] array4 = s.toCharArray();
         final int length = array4.length;
         for (int n2 = 0; length > n2; ++n2) {
            final char[] array5 = array4;
            final int n3 = n2;
            final char c = array4[n2];
            // Each character is XORed with one of five fixed key characters, chosen by its
            // position mod 5. Position 7, for example, uses the case-2 key.
            final char c2 = (char)(n2 % 5);
            char c3 = '\0';
            Label_0125: {
               switch (c2) {
                  case 0: {
                     c3 = '\u0013';
                     break Label_0125;
                  }
                  case 1: {
                     c3 = 'I';
                     break Label_0125;
                  }
                  case 2: {
                     c3 = 'N';
                     break Label_0125;
                  }
                  case 3: {
                     c3 = 'D';
                     break Label_0125;
                  }
                  default: {
                     c3 = '5';
                     break;
                    }
               }
            }

            array5[n3] = (char)(c ^ c3);
         }
         final String intern = new String(array4).intern();
         switch (n) {
            case 0: {
               array2[index] = intern;
               array2 = array;
               index = 2;
               s = "";
               n = 1;
               continue;
            }
            case 1: {
               array2[index] = intern;
               // items is assigned only after the last slot is filled, so it never refers to a
               // partly filled array.
               items = array;
               break;
            }
            default: {
               array2[index] = intern;
               array2 = array;
               index = 1;
               s = "";
               n = 0;
                  continue;
              }
         }
         break;
      }
   }
}
