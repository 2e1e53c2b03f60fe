/*
 * Opens a JDBC connection through DriverManager when constructed, using a URL made from one of two
 * prefixes, the database name and a fixed suffix. Auto-commit is then switched off and connected
 * is set. urlPrefix, databaseName, url, connection and connected are inherited, not declared here.
 * Any failure prints the stack trace, shows an error dialog and exits the JVM with status 1, so a
 * constructor that returns has always connected.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection3 extends DatabaseBase {

   public DatabaseConnection3(final boolean local, final String dbName) throws Exception {
      int mode = RuntimeConfig.mode;

      try {
         // The first prefix is used only when RuntimeConfig.mode is 0 and local is true. For
         // example, local true with mode 1 takes the second prefix.
         if (mode == 0 && local)
            urlPrefix = DatabaseConnection3.strings[0];
         else
            urlPrefix = DatabaseConnection3.strings[1];

         databaseName = dbName;

         url = urlPrefix + databaseName;

         // The URL is built as prefix, then name, then suffix, in that order.
         url += DatabaseConnection3.strings[5];

         // The full URL is written to standard output before the connection attempt.
         System.out.println(DatabaseConnection3.strings[4] + url);

         connection = DriverManager.getConnection(url);

         // With auto-commit off, changes on this connection are not saved until commit is called
         // on it.
         connection.setAutoCommit(false);

         connected = true;
      } catch (Exception e) {
         e.printStackTrace();
         // The dialog title is strings[2] followed by the requested name, and the message is
         // strings[3]. The exit after it stops the whole application.
         JOptionPane.showMessageDialog(null, DatabaseConnection3.strings[3], DatabaseConnection3.strings[2] + dbName, JOptionPane.ERROR_MESSAGE);
         System.exit(1);
      }

   }
   /**
    * Six text slots, filled once by the static block below.
    */
   private static final String[] strings;
   // Decodes the string table.
   static {
      String[] decoded = new String[6];
      String[] target = decoded;
      int index = 0;
      String segment = "";
      int mode = -1;
      // Each pass XORs the segment's characters with a key chosen by position modulo 5. The mode
      // advances the target slot from 0 through 5, and the last pass publishes the array.
      while (true) {
         int current = mode;
         char[] chars = segment.toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
               case 0:
                  key = 113;
                  break;
               case 1:
                  key = 2;
                  break;
               case 2:
                  key = 54;
                  break;
               case 3:
                  key = 45;
                  break;
               default:
                  key = 51;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         String plain = new String(chars).intern();
         switch (current) {
            case 0:
               target[index] = plain;
               target = decoded;
               index = 2;
               segment = "";
               mode = 1;
               continue;
            case 1:
               target[index] = plain;
               target = decoded;
               index = 3;
               segment = "";
               mode = 2;
               continue;
            case 2:
               target[index] = plain;
               target = decoded;
               index = 4;
               segment = "";
               mode = 3;
               continue;
            case 3:
               target[index] = plain;
               target = decoded;
               index = 5;
               segment = "";
               mode = 4;
               continue;
            case 4:
               target[index] = plain;
               strings = decoded;
               break;
            default:
               target[index] = plain;
               target = decoded;
               index = 1;
               segment = "";
               mode = 0;
               continue;
         }
         break;
      }
   }
}
