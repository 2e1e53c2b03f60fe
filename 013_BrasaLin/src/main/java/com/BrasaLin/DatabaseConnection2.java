/*
 * Opens a JDBC connection through DriverManager from a URL built from a prefix, the given path and
 * a suffix, all taken from a string table filled once at class load. The prefix depends on the
 * bootstrap tier and the network flag. Auto-commit is turned off, so callers must commit their own
 * changes. Any failure prints the trace, shows an error dialog naming the path and ends the
 * process.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection2 extends BaseDatabase {

	public DatabaseConnection2(boolean internet, String path) throws Exception {
		try {
			// With bootstrapTier 0, entry 4 is used when internet is true and entry 0 when it is
			// false; any other tier always uses entry 0.
			urlPrefix = CodeRegistry.bootstrapTier == 0 ? 
					
				((internet == false) 
				? (encodedStrings[0]) 
				: (encodedStrings[4])) :
					
				(encodedStrings[0]);	
			this.path = path;
			connectionUrl = urlPrefix + path;
			connectionUrl = connectionUrl + encodedStrings[3];
			connection = DriverManager.getConnection(connectionUrl);
			connection.setAutoCommit(false);
			connected = true;
		}
		
		catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, encodedStrings[2],
					encodedStrings[1] + path, JOptionPane.ERROR_MESSAGE);
			System.exit(1);

		}
	}

	private static final String[] encodedStrings;
	static {
		// The loop fills entries 0 to 4 in turn, XOR-ing each character with a key that repeats
		// every five positions, and breaks after the fifth.
		final String[] stringTable = new String[5];
		int slot = 0;
		int index = -1;
		String encodedValue = "";
		for(;;) {
		char[] encodedChars = encodedValue.toCharArray();
		final int encodedLength = encodedChars.length;
		for(int i = 0; encodedLength > i; i++) {
		encodedChars[i] = (char) (encodedChars[i] ^ switch(i % 5) {
		case 0: yield 67;
		case 1: yield 84;
		case 2: yield 74;
		case 3: yield 84;
		default: yield 34;
		});
		}
		String decodedValue = new String(encodedChars).intern();
		
		switch(index) {
			case 0: {
				stringTable[slot] = decodedValue;
				slot = 2;
				index = 1;
				encodedValue = "";
				continue;
			}
			case 1: {
				stringTable[slot] = decodedValue;
				slot = 3;
				index = 2;
				encodedValue = "";
				continue;
			}
			case 2: {
				stringTable[slot] = decodedValue;
				slot = 4;
				index = 3;
				encodedValue = "";
				continue;
			}
			case 3: {
				stringTable[slot] = decodedValue;
				break;
			}
			default: {
				stringTable[slot] = decodedValue;
				slot = 1;
				index = 0;
				encodedValue = "";
				continue;
			}
		}
		break;
		}
		encodedStrings = stringTable;
	}
}
