/*
 * Opens a JDBC connection for a named database. The URL is strings[2], then the name, then
 * strings[3], and auto-commit is turned off so changes stay pending until committed.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class JdbcConnector extends DatabaseBase
{	
    /**
     * Every Exception raised here is caught. The stack trace is printed, an error dialog titled
     * with strings[0] plus the name is shown, and the JVM exits with status 1, so callers never
     * receive a failed instance.
     */
    public JdbcConnector(String name) throws Exception
    {
   	 try
   	 {
   	      urlPrefix = strings[2];
   	      this.name = name;
          url = urlPrefix + this.name;
          url += strings[3];

          connection = DriverManager.getConnection(url);
          connection.setAutoCommit(false);
          this.connected = true;
   	 }
   	 catch(Exception ex)
   	 {
   		 ex.printStackTrace();
   	 	 JOptionPane.showMessageDialog(null, strings[1], strings[0] + name, JOptionPane.ERROR_MESSAGE);
   	 	 System.exit(1);
   	 } 
    }
    

	private static final String[] strings;
	/**
	 * Each character is XORed with the key chosen by its index modulo 5, and the results are
	 * interned.
	 */
	static
	{
		// strings are stored masked with a repeating 5-value XOR key
		String[] encoded = { "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 67; break;
					case 1: key = 2; break;
					case 2: key = 55; break;
					case 3: key = 34; break;
					default: key = 88; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
