/*
 * Builds a one-line label for a curve: the model's key, followed by the value and count at the
 * cursor position from either the primary or the secondary series. cursor.primary chooses the
 * series, and the state object supplies that series' length as the bound. When the index is out of
 * range only the key is shown. Any exception is recorded and replaced by a fixed table entry.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ValueSummary {
   ItemModel model;
   GroupKey header;
   DebugFlags3 state;

   public ValueSummary(ItemModel model, DebugFlags3 state) {
      this.state = state;
      this.model = model;
      // The key is read once here, and toString uses this stored value.
      this.header = model.getKey();
   }

   public ItemModel getCurve() {
      return this.model;
   }

   @Override
   public String toString() {
      int flag = DebugFlags3.flag;

      try {
         ValueCursor cursor = this.state.getCursor();
         boolean primary = cursor.primary.booleanValue();
         int limit;

         if (flag != 0) {
            limit = primary ? 1 : 0;
         } else if (primary) {
            int count = this.state.primarySize();
            // With primarySize 4, index 3 shows value and count, while index 4 or -1 falls back to
            // the header alone.
            if (cursor.index >= 0 && cursor.index < count) {
               double value = this.model.primaryValue(cursor.index);
               int amount = this.model.primaryCount(cursor.index);
               // The value goes through String.format with a pattern from the table, and the count
               // is appended after a separator.
               return this.header.toString() + strings[3] + String.format(strings[2], Double.valueOf(value)) + strings[0] + Integer.toString(amount);
            }

            return this.header.toString();
         } else {
            // For the secondary series the bound comes from secondarySize, and the shared check
            // below applies it.
            limit = this.state.secondarySize();
         }

         // This is the same half-open range test as for the primary series, but the separator
         // before the count differs.
         if ((flag != 0 || cursor.index >= 0) && cursor.index < limit) {
            double value = this.model.secondaryValue(cursor.index);
            int amount = this.model.secondaryCount(cursor.index);
            return this.header.toString() + strings[3] + String.format(strings[2], Double.valueOf(value)) + strings[4] + Integer.toString(amount);
         }

         return this.header.toString();
      } catch (Exception e) {
         // A null cursor or any failure inside the model lands here, so toString never throws.
         ExceptionMonitor.add(e);
         return strings[1];
      }
   }

   private static final String[] strings;

   static {
      // decodes the string table
      String[] table = new String[5];
      int index = 0;
      String encoded = "";
      // State -1 takes the default branch first and fills slot 0. Each later state fills the next
      // slot, and the last state publishes the table to strings.
      int state = -1;
      while (true) {
         int current = state;
         char[] chars = encoded.toCharArray();
         for (int pos = 0; chars.length > pos; pos++) {
            int key;
            // The XOR key cycles through five values by character position, so position 7 uses the
            // case 2 key.
            switch (pos % 5) {
               case 0:
                  key = 68;
                  break;
               case 1:
                  key = 103;
                  break;
               case 2:
                  key = 13;
                  break;
               case 3:
                  key = 73;
                  break;
               default:
                  key = 110;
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
               index = 3;
               encoded = "";
               state = 2;
               continue;
            case 2:
               table[index] = decoded;
               index = 4;
               encoded = "";
               state = 3;
               continue;
            case 3:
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
