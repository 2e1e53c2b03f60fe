/*
 * Opens a JDBC connection through DriverManager from a URL built as prefix, database name, then a
 * fixed suffix, chosen by the embedded flag, and turns auto-commit off. On any failure it prints
 * the stack trace, shows an error dialog naming the database and ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends BaseDatabase
{
	public DatabaseConnector (boolean embedded, String db) throws Exception
	{
		try
		{
			// The embedded flag picks which table entry starts the URL; the suffix appended
			// afterwards is the same in both cases.
			if (embedded)
				prefix = strings [4];
			else
				prefix = strings [0];
			database = db;
			url = prefix + db;
			url += strings [1];

			System.out.println (strings [3] + url);
			connection = DriverManager.getConnection (url);
			// With auto-commit off, nothing written through this connection is kept until a caller
			// commits explicitly.
			connection.setAutoCommit (false);
			connected = true;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			JOptionPane.showMessageDialog (null, strings [5],
								strings [2] + db,
								JOptionPane.ERROR_MESSAGE);
			// Exiting here means the constructor never returns an object that failed to connect;
			// connected is only set true after a successful open.
			System.exit (1);
		}
	}

	private static final String [] strings;
	/**
	 * Runs once when the class loads, before any constructor call, XORing each character with a
	 * key picked by its position modulo 5 and interning the result.
	 */
	static
	{
		// decode the XOR-obfuscated string table
		String [] temp = { "", "", "", "", "", "" };
		for (int n = 0 ; n < temp.length ; n++)
		{
			char [] chars = temp [n].toCharArray ();
			for (int k = 0 ; k < chars.length ; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 35; break;
					case 1: key = 11; break;
					case 2: key = 122; break;
					case 3: key = 33; break;
					default: key = 3; break;
				}
				chars [k] = (char) (chars [k] ^ key);
			}
			temp [n] = new String (chars).intern ();
		}
		strings = temp;
	}
}
