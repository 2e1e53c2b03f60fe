/*
 * Opens a JDBC connection to the named database with auto-commit off. The URL is a prefix chosen
 * from the static string table, then the database name, then a fixed suffix. On any failure it
 * prints the stack trace, shows an error dialog and ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class JdbcConnection extends ConnectionBase
{   

   public                                                      
   JdbcConnection(boolean useAlt, String dbName) throws Exception
   {
      super();
      // Only mode 0 together with useAlt selects strings[2]; every other combination uses
      // strings[4].
      switch (ConnectionConfig.mode)
      {
      case 0: if (useAlt) urlPrefix = strings[2]; else urlPrefix = strings[4]; 
              break;
      default: urlPrefix = strings[4];
              break;
      }      
      try 
      {
         this.databaseName = dbName;
         this.url = (this.urlPrefix + dbName);
         this.url += strings[0];
         this.connection = DriverManager.getConnection(url);
         // With auto-commit off, statements stay in one transaction until the connection is
         // explicitly committed.
         this.connection.setAutoCommit(false);
         // This is set only after both the connect and the auto-commit calls succeed.
         this.connected = true;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         JOptionPane.showMessageDialog(null, strings[1], strings[3] + dbName, JOptionPane.ERROR_MESSAGE);
         // Exiting means the constructor never returns a half-built connection to its caller.
         System.exit(1);
      }
   }

   // Decodes the class's string table.
   private static final String[] strings;
   /**
    * Makes five passes through states -1, 0, 1, 2 and 3, filling slots 0 to 4 in that order. It
    * publishes the table to strings only after the last slot is written.
    */
   static
   {
      String[] table = new String[5];
      String[] target = table;
      int slot = 0;
      String encoded = "";
      int state = -1;
      while (true)
      {
         int current = state;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         for (int k = 0; k < length; k++)
         {
            int key;
            switch (k % 5)
            {
            case 0: key = 6; break;
            case 1: key = 29; break;
            case 2: key = 124; break;
            case 3: key = 105; break;
            default: key = 31;
            }
            // The XOR key cycles with the character position modulo 5.
            chars[k] = (char) (chars[k] ^ key);
         }
         String decoded = new String(chars).intern();
         switch (current)
         {
         case 0: target[slot] = decoded; target = table; slot = 2; encoded = ""; state = 1; continue;
         case 1: target[slot] = decoded; target = table; slot = 3; encoded = ""; state = 2; continue;
         case 2: target[slot] = decoded; target = table; slot = 4; encoded = ""; state = 3; continue;
         case 3: target[slot] = decoded; strings = table; break;
         default: target[slot] = decoded; target = table; slot = 1; encoded = ""; state = 0; continue;
         }
         break;
      }
   }
}
