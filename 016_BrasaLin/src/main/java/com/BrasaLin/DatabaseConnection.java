/*
 * Opens a JDBC connection to a database file, building the URL from a fixed prefix, the given path
 * and a fixed suffix taken from the class's string table, and turns auto-commit off. Any failure
 * is printed, shown in an error dialog titled with the path, and then ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends BaseConnector
{

   public DatabaseConnection(final String path) throws Exception
   {
      try
      {
         urlPrefix = STRINGS[2];
         databasePath = path;
         url = urlPrefix + path;
         url += STRINGS[1];
         connection = DriverManager.getConnection(url);
         // With auto-commit off, changes made through this connection stay pending until a commit
         // is issued on it.
         connection.setAutoCommit(false);
         connected = true;
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         JOptionPane.showMessageDialog(null,STRINGS[3],STRINGS[0] + path,JOptionPane.ERROR_MESSAGE);
         System.exit(1);
      }
   }
   // Decodes the string table.
   private static final String[]STRINGS;static{String[]decoded=new String[4];int slot=0;String encoded="";int next=-1;while(true){int current=next;char chars[]=encoded.toCharArray();int length=chars.length;for(int i=0;length>i;i++)chars[i]^=key(i%5);String text=new String(chars).intern();switch(current){case 0:decoded[slot]=text;slot=2;encoded="";next=1;continue;case 1:decoded[slot]=text;slot=3;encoded="";next=2;continue;case 2:decoded[slot]=text;break;default:decoded[slot]=text;slot=1;encoded="";next=0;continue;}break;}STRINGS=decoded;}private static int key(int i){switch(i){case 0:return 0x68;case 1:return 0x69;case 2:return 0x13;case 3:return 0x78;default:break;}return 0x13;}
}
