/*
 * Opens a JDBC connection to a named database by placing the name between two class-level strings
 * to form the URL, then switches auto-commit off so work waits for an explicit commit. Any failure
 * is passed to ExceptionMonitor and rethrown, so the caller still receives it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.sql.DriverManager;

public class DatabaseConnection extends BaseConnection
{

	public DatabaseConnection(String databaseName) throws Exception {
		
		try {
			urlPrefix = decodedStrings[0];
			this.databaseName = databaseName;
			url = (urlPrefix + (databaseName + decodedStrings[1]));
			connection = DriverManager.getConnection(url);
			// With auto-commit off, statements stay in one open transaction until commit or
			// rollback is called on this connection.
			connection.setAutoCommit(false);
			commitDisabled = true;
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
			throw exception;
		}
	}

	private static final String[] decodedStrings;
	static {
	    // Filled once at class load: each char is XOR-ed with the five-entry mask cycled by
	    // position; entry 0 is the URL prefix and entry 1 the URL suffix.
	    final String[] decodedPasswords = new String[2]; 
	    final String[] encodedPasswords = {"", ""}; 
	    
	    // Runs exactly once; the break ends it after the first pass.
	    for (int pass=0; pass < 1; ++pass) {
	        int[] mask = {58, 36, 27, 78, 92};
	        
	        for (int i=0; i < encodedPasswords.length; ++i) {
	            char[] chars = encodedPasswords[i].toCharArray();
	            
	            for (int j=0, n=chars.length; j < n; ++j)
	                chars[j] ^= mask[j%5];
	            decodedPasswords[i] = new String(chars).intern();
	        }
	        break;
	    }
	    decodedStrings = decodedPasswords;
	}

}
