/*
 * Opens a JDBC connection to a database chosen by a flag and a name, with auto-commit turned off,
 * or shows an error dialog and ends the process if anything fails. The URL is built from a prefix,
 * the name and a suffix, all read from a static string table filled once at class load. The
 * baseUrl, databaseName, url, connection and connected fields come from DatabaseBase.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

/////////////////////// Class DatabaseConnection2
public class DatabaseConnection2 extends DatabaseBase {

  // Constructor //
  public DatabaseConnection2(boolean getDerby, String name) throws Exception
    {
      try
        {
          // The flag picks which of two table entries, 4 or 1, becomes the URL prefix.
          if(getDerby)
            this.baseUrl = SA[4];
          else
            this.baseUrl = SA[1];
          this.databaseName = name;
          url = baseUrl + name;               // located in DatabaseBase
          url = url + SA[2];
          System.out.println(SA[0] + url);
          connection = DriverManager.getConnection(url);
          // With auto-commit off, changes stay pending until the caller commits, and connected is
          // set only after both calls succeed.
          connection.setAutoCommit(false);
          connected = true;
        }
      catch (Exception ex)
        {
          ex.printStackTrace();
          String title = SA[5] + name;
          JOptionPane.showMessageDialog(null, SA[3], title, JOptionPane.ERROR_MESSAGE);
          // Any failure ends the JVM with status 1, so no caller ever receives a half-built
          // instance.
          System.exit(1);
          return;
        }

    }


  private static final String[] SA;
  /**
   * Fills the six slots one per loop pass: sx1 starts at -1, so the default case fills slot 0,
   * then each case fills the next slot and advances sx1 until case 4 fills slot 5 and assigns the
   * array to SA. Each pass XORs PK's characters with a five-character key cycled by index.
   */
  static
    {
      String[] SA0 = new String[6];
      int sx1 = -1, s0, s1;
      String PK = "";
      String[] sa = SA0;
      while(true)
        {
          char[] chars = PK.toCharArray();
          for(s0=0, s1 = chars.length; s0<s1; s0++)
            chars[s0] = (char) ( chars[s0] ^ ("R[QFb".charAt(s0%5)));
          PK = new String(chars).intern();
          switch(sx1)
            {
            case 0:
              sa[1] = PK;
              sx1=1; PK=""; sa = SA0; continue;
            case 1:
              sa[2] = PK;
              sx1=2; PK=""; sa = SA0; continue;
            case 2:
              sa[3] = PK;
              sx1=3; PK=""; sa = SA0; continue;
            case 3:
              sa[4] = PK;
              sx1=4; PK=""; sa = SA0; continue;
            case 4:
              sa[5] = PK;
              SA = SA0; break;
            default:
              sa[0] = PK;
              sx1=0; PK=""; sa = SA0; continue;
            }
          break;
        }
    }

} //end class
/////////////////////// END Class DatabaseConnection2
