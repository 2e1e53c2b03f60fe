/*
 * Opens a JDBC connection to the named database while constructing and fills the inherited
 * connection fields. Auto-commit is switched off, so work stays in an open transaction until it is
 * committed.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends ConnectionBase {
	
	private static final String[] STRINGS;
	
	// Strings are stored XOR-encoded and decoded once when the class is loaded
	static
	{
		String[] encoded = { "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5) {
					case 0: key = 91; break;
					case 1: key = 95; break;
					case 2: key = 108; break;
					case 3: key = 120; break;
					default: key = 31; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	public DatabaseConnection(boolean fromLocal, String s) throws Exception
	{
		boolean debug = BuildFlags2.debug;
		
		try {

			// The first prefix is chosen only when fromLocal is true and the build debug flag is
			// off; any other combination takes the second.
			urlPrefix = fromLocal && !debug ? STRINGS[0] : STRINGS[1];
			databaseName = s;
			url = urlPrefix + s;
			url += STRINGS[4];
			connection = DriverManager.getConnection(url);
			connection.setAutoCommit(false);
			connected = true;
			
		} catch (Exception ex) {
			// Any failure prints the trace, shows an error dialog naming the database and ends the
			// process with status 1.
			ex.printStackTrace(); 
			JOptionPane.showMessageDialog(null, STRINGS[3], STRINGS[2] + s, JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}	
}
