/*
 * Opens a database connection from a URL made of a prefix from the static string table, the given
 * database name and a suffix from the same table. It then turns auto-commit off, so changes wait
 * for an explicit commit, and marks the object as connected.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DbConnection extends BaseDatabase {

	public DbConnection(String databaseName) throws Exception {
		try {
			urlPrefix = strings[1];
			this.databaseName = databaseName;
			url = urlPrefix + databaseName + strings[0];
			connection = DriverManager.getConnection(url);
			// With auto-commit off, statements stay in one transaction until they are committed or
			// rolled back.
			connection.setAutoCommit(false);
			// Set only after every earlier step has succeeded, so a failed open never reaches this
			// line.
			connected = true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			// The failure is recorded with ExceptionMonitor and then rethrown, so the caller still
			// sees it.
			throw e;
		}
	}

	private static final String[] strings;
	// XOR-decoded string table
	static {
		String[] encoded = { "", "" };
		String[] arrstring = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] arrc = encoded[n].toCharArray();
			for (int i = 0; i < arrc.length; ++i) {
				arrc[i] = (char)(arrc[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 78 : 104) : 109) : 19) : 127));
			}
			arrstring[n] = new String(arrc).intern();
		}
		strings = arrstring;
	}
}
