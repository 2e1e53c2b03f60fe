/*
 * Opens a JDBC connection in its constructor and turns auto-commit off, so changes stay pending
 * until a commit. The URL is built from a prefix, the database name and a fixed suffix. On any
 * failure it prints the stack trace, shows an error dialog naming the database and exits the
 * process, so construction returns only after connected is set.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector3 extends DatabaseBase
{
	public DatabaseConnector3(boolean useRemote, String dbName) throws Exception
	{
		int n = RuntimeConfig.mode;

		try {			
			// The prefix strings[4] is used only when RuntimeConfig.mode is 0 and useRemote is
			// true; every other combination uses strings[1].
			if (n == 0)
			{
				if (useRemote)				
				urlPrefix = strings[4];	
			}
			if (n != 0 || !useRemote)			
				urlPrefix = strings[1];

			databaseName = dbName;
			url = urlPrefix + dbName;
			url = url + strings[5];
					
			System.out.println(strings[3] + url);
			
			 // Create a connection to the database
			connection = DriverManager.getConnection(url);
			connection.setAutoCommit(false);			
			
			connected = true;
		}
		catch (Exception dbException) {
			dbException.printStackTrace(); 
		    JOptionPane.showMessageDialog(null, strings[0],strings[2] + dbName, JOptionPane.ERROR_MESSAGE);
		    System.exit(1);
		}
	}
	
	private static final String[] strings;
	
	// Decodes the XOR-masked string table
	static {
		String[] encoded = { "", "", "", "", "", "" };
		String[] array = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 48; break;
					case 1: key = 104; break;
					case 2: key = 89; break;
					case 3: key = 16; break;
					default: key = 51; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			array[n] = new String(chars).intern();
		}
		strings = array;
	}	
}
