/*
 * Opens a JDBC connection when constructed, building the URL from a stored prefix, the catalog
 * name and a stored suffix. It then turns auto-commit off. On any failure it prints the stack
 * trace, shows an error dialog naming the catalog, and ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends BaseConnector
{
  private static final String[] strings;

  public DatabaseConnector(boolean primary, String cat) throws Exception
  {
    int mode = DbFlags.mode;
    try
    {
      // The first prefix is used only when the flag mode is 0 and primary is true; every other
      // combination takes the second prefix.
      this.urlPrefix = ((mode == 0) && (primary) ? strings[2] : strings[4]);

      this.databaseName = cat;
      this.url = (this.urlPrefix + cat);
      this.url += strings[3];
      this.connection = DriverManager.getConnection(this.url);
      // With auto-commit off, work done over this connection stays uncommitted until commit is
      // called on it.
      this.connection.setAutoCommit(false);
      this.connected = true; } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(null, strings[0], strings[1] + cat, 0);

      // Exiting here means a failed constructor never hands a half-built connector back to its
      // caller.
      System.exit(1);
    }
  }

  static
  {
    String[] encoded = { "", "", "", "", "" };
    // Each stored entry is decoded once at class load into this parallel array, which the
    // constructor reads by index.
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
      strings[n] = decode(encoded[n]);
  }

  // Reverses the XOR obfuscation applied to the stored strings.
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      int key;
      switch (n % 5)
      {
      case 0:
        key = 104;
        break;
      case 1:
        key = 35;
        break;
      case 2:
        key = 126;
        break;
      case 3:
        key = 21;
        break;
      default:
        key = 28;
        break;
      }
      chars[n] = (char)(chars[n] ^ key);
    }
    return new String(chars).intern();
  }
}
