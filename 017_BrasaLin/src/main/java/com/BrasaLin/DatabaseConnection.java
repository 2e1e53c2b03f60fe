/*
 * Opens a JDBC connection for a named database through DriverManager and stores it in fields
 * inherited from DatabaseBase. The URL is a prefix, then the name, then a suffix, both taken from
 * the string table. Any failure prints the stack trace, shows an error dialog and ends the process
 * with status 1.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends DatabaseBase
{
	/**
	 * Entries 0 and 2 supply the URL prefix and suffix; entries 1 and 3 supply the error dialog's
	 * title prefix and message.
	 */
	private static final String[] strings;
	static
	{
		String[] s = new String[4];
		int i=0;
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		strings = decode(s);
	}

	// Strings are stored XOR-masked; they are restored once when the class loads
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int mask;
				switch (k % 5)
				{
					case 0: mask = 113; break;
					case 1: mask = 93; break;
					case 2: mask = 85; break;
					case 3: mask = 59; break;
					default: mask = 42; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
    

    public DatabaseConnection(String databaseName) throws Exception
    {
        try
        {
            urlPrefix = strings[0];
            this.databaseName = databaseName;
            url = urlPrefix + databaseName;
            url += strings[2];
            connection = DriverManager.getConnection(url);
            // With auto-commit off, changes made through this connection stay pending until
            // something commits them explicitly.
            connection.setAutoCommit(false);
            // Set only after getConnection and setAutoCommit both succeed.
            connected = true;
        }
        catch (Exception ex) 
        { 
        	ex.printStackTrace();
            JOptionPane.showMessageDialog(null, strings[3], strings[1] + databaseName, JOptionPane.ERROR_MESSAGE); 
            // The process ends here, so a failed constructor never hands a caller a half-built
            // instance.
            System.exit(1); 
        }
    }
}
