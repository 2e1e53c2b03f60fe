/*
 * Opens a JDBC connection whose URL is a stored prefix, the given path and a stored suffix, with
 * auto-commit turned off. Any failure prints the stack trace, shows an error dialog naming the
 * path, then ends the process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends DbBase {
	private static final String[] strings;

  public DatabaseConnection(String path) throws Exception {
   try {
		urlPrefix = strings[1];
		this.path = path;
		url = urlPrefix + path;
		
		url += strings[0];
		
		connection = DriverManager.getConnection(url);

		// With auto-commit off, JDBC changes need an explicit commit to persist.
		connection.setAutoCommit(false);
		
		connected = true;

   } catch (Exception ex) {
     ex.printStackTrace();
     JOptionPane.showMessageDialog(null, strings[3], strings[2] + path,
         JOptionPane.ERROR_MESSAGE);
     // Exiting here means the declared exception never reaches callers.
     System.exit(1);
   }
 }

	// Decodes the XOR-obfuscated strings.
	static {
		// The same XOR scheme as DataArchive, with a different five-value key.
		String[] dec = new String[] { "", "", "", "" };

		byte mod = 5;

		for (int cIndex = 0; cIndex < dec.length; cIndex++) {
			char[] sub = dec[cIndex].toCharArray();
			
			int max = sub.length;
			
			for (int i = 0; i < max; i++) {
				sub[i] ^= i % mod == 0 ? 99 : i % mod == 1 ? 11 : i % mod == 2 ? 24 : i % mod == 3 ? 107 : 1;
			}
			
			dec[cIndex] = new String(sub).intern();
		}
			
		strings = dec;
	}
	
}
