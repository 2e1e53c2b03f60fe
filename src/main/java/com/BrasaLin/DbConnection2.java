/*
 * Opens a JDBC connection through DriverManager when constructed. The URL is one of two prefixes
 * chosen by the local flag, followed by the database name and a fixed suffix. Auto-commit is
 * turned off, so callers must commit their own work. On any failure in the try block, the code
 * prints the stack trace, shows a modal error dialog naming the database, and exits the JVM with
 * status 1. So the constructor does not return to its caller.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DbConnection2 extends DatabaseBase
{
  public DbConnection2( boolean local_, String database_ ) throws Exception
  {
    super();
    try
    {
      if( local_ ) urlPrefix = strings[1];
      else urlPrefix = strings[3];
            
      databaseName = database_;
      url = urlPrefix+database_;
      url = url+strings[5];
      // The full URL is printed before the connection attempt, so it shows up even when connecting
      // fails.
      System.out.println( strings[0] + url );
      connection = DriverManager.getConnection( url );
      connection.setAutoCommit( false );
      // connected becomes true only after getConnection and setAutoCommit have both succeeded.
      connected = true;
    } catch( Exception err_ ) {
      err_.printStackTrace();
      JOptionPane.showMessageDialog( null, strings[2],
        strings[4] + database_,
        JOptionPane.ERROR_MESSAGE );
      System.exit( 1 );
    }
  }
  private static final String[] strings;
  // decode the XOR-masked string table
  static
  {
    // Fills the six slots in order, one per pass, and the last state case leaves the loop.
    String[] decoded = new String[6];
    String tmp = "";
    for( int i=0, state=-1;; ) { 
      char[] chars = tmp.toCharArray();
      for( int n=0; n < chars.length; n++ ) {
        int mask;
        switch( n%5 ) {
          case 0: mask = 106; break;
          case 1: mask = 6; break;
          case 2: mask = 108; break;
          case 3: mask = 80; break;
          default: mask = 6; break;
        }
        chars[n] = (char)(chars[n] ^ mask);
      }
      String value = new String( chars ).intern();
      switch( state ) { 
        default: decoded[i] = value; i=1; tmp=""; state=0; continue;
        case 0: decoded[i] = value; i=2; tmp=""; state=1; continue;
        case 1: decoded[i] = value; i=3; tmp=""; state=2; continue;
        case 2: decoded[i] = value; i=4; tmp=""; state=3; continue;
        case 3: decoded[i] = value; i=5; tmp=""; state=4; continue;
        case 4: decoded[i] = value; break; 
      }
      break;
    } 
    strings = decoded; 
  }
}
