/*
 * Opens a JDBC connection for a named database through DriverManager and stores the URL, the
 * connection and a connected flag in fields this class inherits. The URL is one of two prefixes,
 * then the name, then a fixed suffix.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends DatabaseBase
{


  /**
   * Indexes 0 and 3 are URL prefixes and 4 is the URL suffix. Index 1 is the error text and index
   * 2 starts the error title.
   */
  private static final String[] connectionStrings = {"", "", "", "", ""};


  public DatabaseConnector(boolean useExisting, String name) throws Exception
  {
    boolean exitTryBlock = ConnectorFlags.active;

    try
    {

      // Prefix 3 is used when ConnectorFlags.active is set or the caller does not want the
      // existing target. Otherwise prefix 0 is used.
      if (exitTryBlock || !useExisting)
      {
        urlPrefix = connectionStrings[3];
      }
      else
      {
        urlPrefix = connectionStrings[0];
      }
      databaseName = name;
      connectionUrl = urlPrefix + databaseName;
      connectionUrl = connectionUrl + connectionStrings[4];
      connection = DriverManager.getConnection(connectionUrl);
      // With auto-commit off, work done on this connection must be committed explicitly.
      connection.setAutoCommit(false);
      connected = true;

    }
    catch (Exception e2)
    {
      e2.printStackTrace();
      // Any failure prints the trace and shows a modal error whose title ends with the database
      // name. The process then exits with status 1, so the constructor never returns without a
      // connection.
      JOptionPane.showMessageDialog(null, connectionStrings[1], connectionStrings[2] + name, JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }

  }


}
