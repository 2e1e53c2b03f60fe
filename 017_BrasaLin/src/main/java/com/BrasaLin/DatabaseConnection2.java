/*
 * Opens a JDBC connection to a named database when the object is built. It picks one of two URL
 * prefixes, appends the database name and a fixed suffix, and switches the connection to manual
 * commit. Any failure prints the stack trace, shows an error dialog titled with the database name,
 * and ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection2 extends DatabaseBase
{

	public DatabaseConnection2(boolean derby,String databaseName) throws Exception
	{
		super();

		try
		{
			// The first prefix is used only when derby is requested and
			// ConnectionFactory.useDefault is false; every other case takes the second prefix.
			if(!ConnectionFactory.useDefault && derby)
			{
				baseUrl = lookupStrings[0];
			}
			else
			{
				baseUrl = lookupStrings[2];
			}

			this.databaseName = databaseName;
			url = baseUrl + databaseName;
			url += lookupStrings[4];
			System.out.println(lookupStrings[5] + url);
			connection = DriverManager.getConnection(url);
			// With auto-commit off, changes made through this connection stay pending until a
			// commit is issued on it.
			connection.setAutoCommit(false);
			connected = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			String message = lookupStrings[1];
			String title = lookupStrings[3] + databaseName;
			JOptionPane.showMessageDialog(null,message,title,JOptionPane.ERROR_MESSAGE);
			// Exiting with status 1 means no caller ever receives an instance whose connection
			// failed.
			System.exit(1);
		}
	}

	private static final String[] lookupStrings;
	static
	{
		// Decodes the lookup strings.
		String[] s = {"", "", "", "", "", ""};
		for(int i=0;i < s.length;i++)
		{
			char[] ds = s[i].toCharArray();
			for(int j=0;j < ds.length;j++)
				ds[j] ^= new char[]{34, 68, 21, 58, 16}[j % 5];
			s[i] = new String(ds).intern();
		}
		lookupStrings = s;
	}
}
