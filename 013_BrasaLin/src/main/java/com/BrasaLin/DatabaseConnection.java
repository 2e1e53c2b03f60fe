/*
 * Opens a JDBC connection for a named database, building the URL as decoded prefix, name and
 * decoded suffix, and turns auto-commit off. On any failure it prints the stack trace, shows an
 * error dialog titled with decoded text plus the name, and exits the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends BaseDatabase {

	public DatabaseConnection(String name) throws Exception {
		super();

		try {
			protocol = strings[0];

			this.databaseName = name;
			url = protocol + databaseName;
			url = url + strings[1];

			connection = DriverManager.getConnection(url);
			// With auto-commit off, changes made on this connection take effect only when
			// committed explicitly.
			connection.setAutoCommit(false);

			connected = true;

		} catch (Exception ex) {

			ex.printStackTrace();

			String title = strings[2] + databaseName;
			JOptionPane.showMessageDialog(null, strings[3], title, JOptionPane.ERROR_MESSAGE);

			// Exits with status 1, so a failed connection never returns an object to the caller.
			System.exit(1);
		}
	}

	private final static String[] strings;

	// Decodes the string constants.
	static {
		String value;

		String[] sa = new String[4];
		// Each pass XORs every character with one of five keys chosen by its position modulo 5,
		// interns the result and stores it in slot j; passes continue until slot 3 is filled.
		for (int i = 0, j = -1;; i = 0) {
			String encoded = "";
			value = "";
			j++;
			for (char c : encoded.toCharArray()) {
				switch (i++ % 5) {
				case 0:
					c ^= 0x16;
					break;
				case 1:
					c ^= 0x08;
					break;
				case 2:
					c ^= 0x59;
					break;
				case 3:
					c ^= 0x6e;
					break;
				default:
					c ^= 0x13;
					break;
				}
				value = value.concat("" + c);
			}

			value = value.intern();

			switch (j) {
			case 0:
				sa[0] = value;
				continue;
			case 1:
				sa[1] = value;
				continue;
			case 2:
				sa[2] = value;
				continue;
			default:
				sa[3] = value;
			}
			break;
		}
		strings = sa;
	}
}
