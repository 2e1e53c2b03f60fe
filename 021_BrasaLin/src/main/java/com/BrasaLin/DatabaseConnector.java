/*
 * Opens a JDBC connection through DriverManager for the given database path. If anything fails, it
 * shows an error dialog naming the path and exits the process with status 1.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends BaseConnection{
    public DatabaseConnector(String s) throws Exception
    {
        try
        {
            urlPrefix=S[2];
            databasePath=s;
            url=urlPrefix+databasePath;
            url += S[0];
            connection = DriverManager.getConnection(url);
            // Auto-commit is off, so changes made on this connection stay pending until a caller
            // commits them.
            connection.setAutoCommit(false);
            connected = true;
        }
        catch(Exception error) { error.printStackTrace();
            JOptionPane.showMessageDialog(null,S[3],S[1]+s,JOptionPane.ERROR_MESSAGE);
            System.exit(1); }
    }
    private static final String[] S = { "", "", "", "" };
}
