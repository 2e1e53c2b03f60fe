/*
 * Opens a JDBC connection when constructed. The URL is built from one of two decoded prefixes,
 * chosen by the embedded flag, followed by the database name and a decoded suffix. Auto-commit is
 * turned off. The fields it sets are inherited from DatabaseBase.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseSession extends DatabaseBase {

	private static final String[] strings;

	// xor-decodes the string table
	static {
		String[] md = { "", "", "", "", "" };
		for (int i = 0; i < md.length; ++i) {
			char[] dc = md[i].toCharArray();
			for (int j = 0; j < dc.length; j++) {
				switch (j % 5) {
					case 0: dc[j] ^= 51; break;
					case 1: dc[j] ^= 116; break;
					case 2: dc[j] ^= 118; break;
					case 3: dc[j] ^= 95; break;
					default: dc[j] ^= 64;
				}
			}
			md[i] = new String(dc).intern();
		}
		strings = md;
	}
	
	public DatabaseSession(boolean embeddedDb, String databaseName) throws Exception {
		try {
			// a set control flag always selects the second prefix
			if (ExceptionMonitor.a == 0 && embeddedDb) {
				urlPrefix = strings[2];
			} else {
				urlPrefix = strings[4];
			}
			
			this.databaseName = databaseName;
			url = urlPrefix + databaseName;
			url += strings[1];
			connection = DriverManager.getConnection(url);
			// With auto-commit off, every change stays pending until the caller commits.
			connection.setAutoCommit(false);
			connected = true;
		} catch (Exception e) {
			e.printStackTrace();
			// The dialog title carries the database name; the exit means a constructor that
			// returns has always set connected.
			JOptionPane.showMessageDialog(null, strings[3], strings[0] + databaseName, JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

}
