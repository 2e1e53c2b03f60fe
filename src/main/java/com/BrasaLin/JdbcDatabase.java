/*
 * Opens a JDBC connection from a URL assembled from table strings, with the prefix chosen by
 * inMemory, and ends the program if connecting fails.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class JdbcDatabase extends DatabaseBase
{
	private static final String[] strings;

	// Decodes the string table used by this class
	static
	{
		String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				// Each character is XORed with a key that cycles through five values by position,
				// so position 5 reuses the position 0 key.
				int mask;
				switch (k % 5)
				{
					case 0:
						mask = 3;
						break;
					case 1:
						mask = 45;
						break;
					case 2:
						mask = 55;
						break;
					case 3:
						mask = 35;
						break;
					default:
						mask = 44;
						break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}

	public JdbcDatabase(boolean inMemory, String databaseName)
			throws Exception
	{
		try
		{
			if (inMemory) {
				urlPrefix = strings[3];
			} else {
				urlPrefix = strings[0];
			}
			this.databaseName = databaseName;
			this.url = (urlPrefix + databaseName);
			this.url += strings[2];
			this.connection = DriverManager.getConnection(this.url);
			// Auto-commit is off, so changes need an explicit commit to persist.
			this.connection.setAutoCommit(false);
			this.connected = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, strings[4], strings[1] + databaseName, 0);

			// Exits with status 1 after the error dialog, so a failed constructor never returns.
			System.exit(1);
		}
	}
}
