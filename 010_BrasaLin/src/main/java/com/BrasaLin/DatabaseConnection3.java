/*
 * Opens a JDBC connection on construction from a static string table: it picks one of two base
 * URLs, appends the file name and a fixed suffix, and turns auto-commit off. Any failure shows an
 * error dialog titled with the file name and ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection3 extends DbBase
{

	public DatabaseConnection3(boolean primary, String fileName) throws Exception
	{
		super();
		boolean flow = DocumentFactory.flowFlag;
		try
		{
			// The index-1 base is used only when primary is requested and DocumentFactory.flowFlag
			// is false; every other case takes index 3.
			if (!flow && primary)
				baseUrl = strings[1];
			else
				baseUrl = strings[3];
			name = fileName;
			url = baseUrl + fileName;

			url += strings[0];
			connection = DriverManager.getConnection(url);
			// With auto-commit off, statements on this connection stay uncommitted until commit is
			// called.
			connection.setAutoCommit(false);
			connected = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, strings[2], strings[4] + fileName,
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	private static final String[] strings;
	static
	{
		// decodes the XOR-obfuscated string table
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[5];
		for (int i = 0; i < decoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int key;
				switch (j % 5)
				{
					case 0: key = 59; break;
					case 1: key = 89; break;
					case 2: key = 50; break;
					case 3: key = 31; break;
					default: key = 71; break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		strings = decoded;
	}
}
