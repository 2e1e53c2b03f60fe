/*
 * Opens a JDBC connection whose URL is built from a prefix in the string table, the given database
 * name and a suffix from the same table. Construction either leaves the connection open with
 * auto-commit off or ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection2 extends BaseConnection {

	private static final String[] strings = new String[6];
	
	/**
	 * Sets urlPrefix, databaseName, url, connection and connected inherited from BaseConnection,
	 * in that order, so a failure part-way leaves the later ones unset.
	 */
	public DatabaseConnection2(boolean alternate, String name) throws Exception {
		super();
		boolean flag = VmFlags.guardFlag;
		try {
			// The prefix in slot 5 is used only when alternate is true and the guard flag is
			// false; every other combination takes slot 3.
			if (!flag && alternate) {
				this.urlPrefix = strings[5];
			} else {
				this.urlPrefix = strings[3];
			}

			this.databaseName = name;
			this.url = this.urlPrefix + name;
			this.url = this.url + strings[4];
			System.out.println(strings[0] + this.url);
			this.connection = DriverManager.getConnection(this.url);
			// With auto-commit off, no statement on this connection is made permanent until commit
			// is called on it.
			this.connection.setAutoCommit(false);
			this.connected = true;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, strings[2], strings[1] + name, 0);
			// The process ends with status 1 after the dialog closes, so a failed connection never
			// reaches the caller.
			System.exit(1);
		}
	}
	
	static {
		// Each entry is XORed character by character with a five-value key chosen by position mod
		// 5, and the result is interned into the static table.
		String[] encoded = { "", "", "", "", "", "" };
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 121;
				}

				chars[pos] = (char)(chars[pos] ^ key);
			}
			strings[index] = (new String(chars)).intern();
		}
	}
}
