package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

/**
 * Wrapper for BaseConnection that builds the connection URL from one of two server prefixes and a
 * database name, then opens the connection with auto-commit off. On failure it reports the error and exits.
 */
public class DbConnector extends BaseConnection {
	/**
	 * @param local boolean, selects which of the two server URL prefixes is used.
	 * @param dbname String database name
	 */
	public DbConnector(boolean local, String dbname) throws Exception {
		super();
		try {
			if (local)
				urlPrefix = strings[4];
			else
				urlPrefix = strings[3];
			dbName = dbname;
			url = urlPrefix + dbName + strings[1];
			connection = DriverManager.getConnection(url);
			connection.setAutoCommit(false);
			connected = true;
		}
		catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,strings[0],strings[2] + dbname,JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	// begin string constants
	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "", "" };
		String[] S = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 21;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			S[n] = new String(chars).intern();
		}
		strings = S;
	}
}
