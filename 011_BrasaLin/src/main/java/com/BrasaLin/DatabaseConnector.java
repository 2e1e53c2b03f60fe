/*
 * Builds a JDBC URL by placing the given path between two entries of the class's string table,
 * then opens it through DriverManager. Auto-commit is turned off and the connector is marked open.
 * Any failure prints the stack trace, shows an error dialog whose title includes the path, and
 * ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

/* 
 * Opens a JDBC connection to the given database path.
 */

public class DatabaseConnector extends DatabaseBase
{
	public DatabaseConnector(String databasePath) throws Exception
	{
		try
		{
			// The static initializer has filled strings at class load, so it is ready before any
			// constructor runs.
			prefix = strings[3];
			url = databasePath;
			fullUrl = prefix + url;
			fullUrl += strings[2];
			
			connection = DriverManager.getConnection(fullUrl);
			// With auto-commit off, writes on this connection stay pending until something commits
			// them.
			connection.setAutoCommit(false);
			open = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, strings[1], strings[0] + databasePath, JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	
	private static final String[] strings;
	// Decodes the string table.
	static
	{
		String[] dec = new String[4];
		int index = 0;
		String value = "";
		int state = -1;
		loop:
		while(true)
		{
			char[] chars = value.toCharArray();
			for(int n = 0; chars.length > n; n++)
			{
				chars[n] = (char)(chars[n] ^ "#@2!\u001f".charAt(n % 5));
			}
			dec[index] = new String(chars).intern();
			switch(state)
			{
				case 0: value = ""; state = 1; index = 2; break;
				case 1: value = ""; state = 2; index = 3; break;
				case 2: break loop;
				default: value = ""; state = 0; index = 1; break;
			}
		}
		strings = dec;
	}
}
