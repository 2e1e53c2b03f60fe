/*
 * Registers a Geometry tool in the application's tool container and answers the Describable
 * queries from a three-entry string table built once when the class loads. The description returns
 * the same entry that is passed to the superclass constructor, so the two always match.
 */
package com.BrasaLin;

public class GeometryTool extends ConflictTabs implements Describable {
   private static final String[] strings;

   public GeometryTool() {
      super(AppContext.instance().toolContainer(), strings[0], ModuleType.Geometry);
   }

   @Override
   public String getLabel() {
      return strings[2];
   }

   @Override
   public String getDescription() {
      return strings[0];
   }

   @Override
   public String getUnit() {
      return strings[1];
   }

   @Override
   public boolean isSupported() {
      // Always reports the tool as supported. There is no condition to check.
      return true;
   }

   // Decodes the XOR-obfuscated string table.
   static {
      // Each character is combined with a key that repeats every five positions. The table is
      // complete before any constructor or getter can read it.
      String[] encoded = new String[]{"", "", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
               case 0:
                  key = 23;
                  break;
               case 1:
                  key = 106;
                  break;
               case 2:
                  key = 40;
                  break;
               case 3:
                  key = 30;
                  break;
               default:
                  key = 70;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         decoded[index] = new String(chars).intern();
      }

      strings = decoded;
   }
}
