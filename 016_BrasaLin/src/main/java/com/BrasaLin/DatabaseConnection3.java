/*
 * Opens a JDBC connection when an instance is built, joining a prefix chosen by connection mode
 * and flag, the file name and a suffix from a string table filled once at class load. The URL
 * parts and the connection are stored in fields inherited from BaseConnector. The connection is
 * left with auto-commit off, and any failure shows an error dialog and ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

/** Opens a JDBC database connection for the given file name. */
public class DatabaseConnection3 extends BaseConnector
{
	/** Constructor. */
	public DatabaseConnection3(boolean f, String fn) throws Exception
	{
		int iMode = ConnectionMode.value;
		try
		{
			// The alternate prefix is used only when the mode is 0 and f is true; every other
			// combination takes the default prefix.
			if (iMode == 0 && f)
				urlPrefix = strings[2];
			else
				urlPrefix = strings[1];
			fileName = fn;
			url = urlPrefix + fn;
			url = url + strings[5];
			System.out.println(strings[3] + url);
			connection = DriverManager.getConnection(url);
			// With auto-commit off, statements on this connection take effect only once they are
			// committed.
			connection.setAutoCommit(false);
			connected = true;
		}
		catch (Exception f1)
		{
			f1.printStackTrace();
			JOptionPane.showMessageDialog(null, strings[4],
				strings[0] + fn, JOptionPane.ERROR_MESSAGE);
			// Exiting stops the whole JVM, so a failed constructor never returns to its caller.
			System.exit(1);
		}
	}

	/** Decoded message strings. */
	private final static String[] strings;
	/**
	 * Fills the six slots in order 0 to 5: each pass XORs the characters with a key that repeats
	 * every five positions and stores the result at index j. The switch then advances j and i
	 * until case 4 stores the last slot and leaves the loop.
	 */
	static
	{
		String strA[] = new String[6];
		String strB = "";
		int i = -1, j = 0;
		decode:
		while (true)
		{
			char aa[] = strB.toCharArray();
			int len = aa.length;
			for (int i1 = 0; i1 < len; i1++)
			{
				int ix = i1 % 5;
				int ia = 94;
				if (ix == 0)
					ia = 64;
				if (ix == 1)
					ia = 21;
				if (ix == 2)
					ia = 78;
				if (ix == 3)
					ia = 94;
				aa[i1] ^= ia;
			}
			strB = new String(aa);
			strB = strB.intern();
			switch (i)
			{
				case 4:
					strA[j] = strB;
					break decode;
				case 3:
					strA[j] = strB;
					j = 5;
					strB = "";
					i = 4;
					break;
				case 2:
					strA[j] = strB;
					j = 4;
					strB = "";
					i = 3;
					break;
				case 1:
					strA[j] = strB;
					j = 3;
					strB = "";
					i = 2;
					break;
				case 0:
					strA[j] = strB;
					j = 2;
					strB = "";
					i = 1;
					break;
				default:
					strA[j] = strB;
					j = 1;
					strB = "";
					i = 0;
					break;
			}
		}
		strings = strA;
	}
}
