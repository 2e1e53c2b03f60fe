/*
 * Opens a JDBC connection to a named database when constructed, building the URL from a prefix,
 * the database name and a suffix taken from a static string table. The static initializer fills
 * that table when the class is loaded, so it is ready before any constructor runs. Any failure
 * while connecting is printed, shown in an error dialog whose title ends with the database name,
 * and then ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends ConnectionBase
	{

	//------------------------------------------------------------------------------
	//
	//   Name:     DatabaseConnection
	//
	//   Function: Class constructor
	//

	public DatabaseConnection(final String tulip)throws Exception
		{
		try
			{
			urlPrefix = lookupStrings[1];
			databaseName = tulip;
			url = urlPrefix + databaseName;

			url = url + lookupStrings[3];

			connection = DriverManager.getConnection(url);
			// Auto-commit is switched off, so changes made on this connection stay uncommitted
			// until something calls commit on it.
			connection.setAutoCommit(false);
			connected = true;
			}
		catch  (Exception ex)
			{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, lookupStrings[2],
				lookupStrings[0] + tulip, JOptionPane.ERROR_MESSAGE);
			// Exit status 1 stops the program, so a failed constructor never hands back an
			// unconnected object.
			System.exit(1);
			}

		return;
		}

	private static final String[] lookupStrings;


	static
		{
		String[] strings;
		char c;
		int index;
		int next;
		int pos;
		int step;
		int length;
		String s;
		char[] chars;
		int key;
		strings = new String[4];
		index = 0;
		// Each pass decodes the current string into slot index, then sets the next slot and step;
		// step -1 fills slot 0, step 0 fills slot 1, step 1 fills slot 2, and step 2 fills slot 3
		// and leaves the loop.
		for (s = "", next = -1; ;)
			{
			step = next;
			chars = s.toCharArray();
			length = chars.length;
			for (pos = 0; length > pos; ++pos)
				{
				c = chars[pos];
				switch (pos % 5)
					{
					case 0: key = 124; break;
					case 1: key = 91; break;
					case 2: key = 23; break;
					case 3: key = 31; break;
					default: key = 86; break;
					}
				chars[pos] = (char)(c ^ key);
				}
			s = new String(chars).intern();
			switch (step)
				{
				case 0:
					strings[index] = s;
					index = 2;
					s = "";
					next = 1;

					continue;
				case 1:
					strings[index] = s;
					index = 3;
					s = "";
					next = 2;

					continue;
				case 2:
					strings[index] = s;

					break;
				default:
					strings[index] = s;
					index = 1;
					s = "";
					next = 0;

					continue;
				}
			break;
			}
		lookupStrings = strings;
		}
	}
