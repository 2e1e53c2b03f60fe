/*
 * Holds six shared string constants that the static block builds once, when the class is first
 * initialized. Other code reads them as plain fields.
 */
package com;

public class StringTable {
   public static final String first;
   public static final String second;
   public static final String third;
   public static final String fourth;
   public static final String fifth;
   public static final String sixth;

   // Decodes the XOR-masked string constants.
   static {
      String[] encoded = {"", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();

         // Keys repeat every five characters, so character 5 reuses the key of character 0.
         for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
               case 0:
                  key = 112;
                  break;
               case 1:
                  key = 119;
                  break;
               case 2:
                  key = 62;
                  break;
               case 3:
                  key = 77;
                  break;
               default:
                  key = 4;
            }

            chars[i] = (char)(chars[i] ^ key);
         }

         decoded[n] = new String(chars).intern();
      }

      // Fields are filled out of array order: entry 2 becomes first, 0 becomes second, 1 third, 4
      // fourth and 3 fifth; only sixth matches its index.
      second = decoded[0];
      third = decoded[1];
      first = decoded[2];
      fifth = decoded[3];
      fourth = decoded[4];
      sixth = decoded[5];
   }

}
