/*
 * Holds one named configuration value with its text, label and data type. The four-argument
 * constructor trims every input and turns a type name into a DataType by comparing it with three
 * decoded names: TYPE_NAMES[2] gives Int, [1] gives Float and [0] gives Double. Any other name
 * keeps Int and prints a message built from TYPE_NAMES[3] and the name. The three-argument
 * constructor takes the type directly.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ConfigEntry {
   public String name;
   public DataType type;
   public String text;
   public String label;
   private static final String[] TYPE_NAMES;

   // The type names are stored XOR-encoded and decoded once when the class loads.
   static {
      String[] encoded = { "", "", "", "" };
      TYPE_NAMES = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
               case 0:
                  key = 127;
                  break;
               case 1:
                  key = 63;
                  break;
               case 2:
                  key = 108;
                  break;
               case 3:
                  key = 94;
                  break;
               default:
                  key = 120;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         TYPE_NAMES[index] = new String(chars).intern();
      }
   }

   public ConfigEntry(String name, String text, DataType type) {
      // Defaults are assigned first and then overwritten by the arguments, so a null argument
      // leaves its field null rather than at the default.
      this.name = "";
      this.type = DataType.Int;
      this.text = "";
      this.label = "";
      this.name = name;
      this.text = text;
      this.type = type;
   }

   public ConfigEntry(String name, String typeName, String label, String text) {
      boolean debug = RuntimeFlags.enabled;
      this.name = "";
      this.type = DataType.Int;
      this.text = "";
      this.label = "";
      // trim is called on every argument, so all four must be non-null or a NullPointerException
      // escapes the constructor.
      this.name = name.trim();
      this.text = text.trim();
      this.label = label.trim();
      String trimmedType = typeName.trim();
      this.type = DataType.Int;
      boolean matches = trimmedType.equals(TYPE_NAMES[2]);
      // When RuntimeFlags.enabled is set, matching is skipped, the type stays Int and the message
      // is printed whatever the name.
      if (!debug) {
         if (matches) {
            this.type = DataType.Int;
            return;
         }

         if (trimmedType.equals(TYPE_NAMES[1])) {
            this.type = DataType.Float;
            return;
         }

         if (trimmedType.equals(TYPE_NAMES[0])) {
            this.type = DataType.Double;
            return;
         }
      }

      // Reached only when no name matched or matching was skipped, because each match returns
      // early.
      System.out.println(TYPE_NAMES[3] + trimmedType);
   }
}
