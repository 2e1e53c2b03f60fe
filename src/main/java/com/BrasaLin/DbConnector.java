/*
 * Opens a database connection whose URL joins a prefix chosen by the archive flag, the given base
 * name and a fixed suffix, then turns auto-commit off. Any failure prints the stack trace, shows
 * an error dialog naming the base and ends the process, so the constructor does not return an
 * unconnected object.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DbConnector extends DatabaseBase
{
	/**
	 * Connects to the database; on failure shows an error message and exits.
	 *
	 * @param archiveData Selects which URL prefix is used.
	 * @param baseName Database base name, appended to the URL prefix.
	 */
	public DbConnector(boolean archiveData, String baseName) throws Exception
	{
		try
		{
			this.urlPrefix = archiveData ? strings[1] : strings[3];
			this.databaseName = baseName;
			this.url = this.urlPrefix + baseName;
			this.url += strings[2];

			System.out.println(strings[0] + this.url);
	
			this.connection = DriverManager.getConnection(this.url);
			// With auto-commit off, statements on this connection stay uncommitted until the
			// caller commits.
			this.connection.setAutoCommit(false);
			this.connected = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, strings[4],
				strings[5] + baseName, JOptionPane.ERROR_MESSAGE);
			// Status 1 stops the whole application rather than passing the exception to the
			// caller.
			System.exit(1);
		}
	}

	private static final String strings[];
	static
	{
		String t0[] = new String[6];
		int t1 = -1;
		String t2 = "", t3 = t2;
		do
		{
			if (t2.length() > 0)
			{
				char t4[] = t2.toCharArray();	
				for (int i = 0; i < t4.length; ++i)
				switch (i % 5)
				{
					case 0: t4[i] ^= 0x4f; break;
					case 1: t4[i] ^= 0x3a; break;
					case 2: t4[i] ^= 0x75; break;
					case 3: t4[i] ^= 0x2f; break;
					default: t4[i] ^= 0x2a; break;
				}
				t2 = (new String(t4)).intern();
			}
			
			// Each pass stores the current text in the slot the incremented counter selects; case
			// 5 clears t3 to end the loop.
			switch(++t1)
			{
				case 0: t0[1] = t2; t2 = ""; break;
				case 1: t0[2] = t2; t2 = ""; break;
				case 2: t0[3] = t2; t2 = ""; break;
				case 3: t0[4] = t2; t2 = ""; break;
				case 4: t0[5] = t2; t2 = ""; break;
				case 5: t0[0] = t2; t3 = null; break;
			}
		} while (t3 != null);
		strings = t0;
	}
}
