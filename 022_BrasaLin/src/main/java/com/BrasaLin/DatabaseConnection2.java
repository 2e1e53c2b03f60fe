/*
 * Opens a JDBC connection for the given database name by choosing one of two base URLs from the
 * cloud flag and appending a fixed suffix, then turns off auto-commit and marks the object usable
 * through isGood; any failure shows an error dialog and ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection2 extends ConnectionBase
{
  private static final String[] strings;

  // decode the string table
  static
  {
    String[] encoded = {"", "", "", "", "", ""};
    String[] strs = new String[encoded.length];
    int i, j, r;
    for (i = 0; i < encoded.length; i++)
    {
      char[] k = encoded[i].toCharArray();
      // Each character is XORed with a five-value key that repeats, so the sixth character reuses
      // the first key value.
      for (j = 0, r = k.length; r > j; j++)
        k[j] ^=
            (new int[]
            {
            0x6e, 0x0a, 0x15, 0x6c, 0x3f}
        )[j % 5];
      strs[i] = new String(k).intern();
    }
    strings = strs;
  }

  public DatabaseConnection2(boolean bCloud, String cloudBaseUrl) throws Exception
  {
    try
    {
      if (bCloud)
      {
        baseUrl = strings[5];
      }
      else
      {
        baseUrl = strings[1];
      }

      databaseName = cloudBaseUrl;

      connectionUrl = baseUrl + cloudBaseUrl;

      connectionUrl = connectionUrl + strings[4];

      System.out.println(strings[3] + connectionUrl);

      dbConnection = DriverManager.getConnection(connectionUrl);
      // With auto-commit off, changes made through dbConnection persist only after an explicit
      // commit.
      dbConnection.setAutoCommit(false);
      isGood = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();

      JOptionPane.showMessageDialog(null, strings[0],
                                    strings[2] + cloudBaseUrl, 0);
      System.exit(1);

    }
  }
}
