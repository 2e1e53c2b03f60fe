/*
 * Opens a JDBC connection for a named database as soon as it is constructed, building the URL by
 * placing the name between two decoded fragments, PARTS[1] before it and PARTS[0] after. The
 * prefix, name, url, connection and connected fields it sets are inherited from DatabaseBase, so
 * callers use that inherited state once construction returns.
 */
package com.BrasaLin;

import com.ErrorLog;

import java.sql.DriverManager;

public class DatabaseConnection extends DatabaseBase {
   private static final String[] PARTS;

   // The URL parts are stored XOR-encoded and decoded once when the class loads.
   static {
      String[] encoded = { "", "" };
      // PARTS is sized from the encoded array, and the constructor reads indexes 0 and 1 from it.
      PARTS = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
               case 0:
                  key = 124;
                  break;
               case 1:
                  key = 113;
                  break;
               case 2:
                  key = 82;
                  break;
               case 3:
                  key = 46;
                  break;
               default:
                  key = 47;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         PARTS[index] = new String(chars).intern();
      }
   }

   public DatabaseConnection(String name) throws Exception {
      try {
         this.prefix = PARTS[1];
         this.name = name;
         this.url = this.prefix + name + PARTS[0];
         this.connection = DriverManager.getConnection(this.url);
         // Auto-commit is turned off, so statements on this connection take effect only when a
         // commit is issued on it.
         this.connection.setAutoCommit(false);
         this.connected = true;
      } catch (Exception e) {
         // The failure is logged and rethrown, so no object is returned and connected is never
         // set.
         ErrorLog.report(e);
         throw e;
      }
   }
}
