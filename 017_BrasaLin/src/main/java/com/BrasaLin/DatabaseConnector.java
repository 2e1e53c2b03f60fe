/*
 * Opens a JDBC connection through DriverManager for a named database and turns auto-commit off, so
 * work must be committed explicitly. The URL is built from one of two stored root paths, the
 * database name and a stored suffix.
 */
package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends DatabaseBase
{
    public DatabaseConnector(boolean addPath, String databaseName) throws Exception
    {
        super();
        try
        {
		// The second root is used only when addPath is set and ConnectionFactory.flag is false.
		if(!ConnectionFactory.flag && addPath)
			rootPath = decodedStrings[4];
		else rootPath = decodedStrings[3];
		this.databaseName = databaseName;
		connectionUrl = rootPath + databaseName;
        connectionUrl += decodedStrings[0];
		connection = DriverManager.getConnection(connectionUrl);
		connection.setAutoCommit(false);
		connected = true;
        }
        catch(Exception e)
        {
			// Any failure prints the stack trace, shows an error dialog titled with the database
			// name and ends the process with status 1, so no caller sees a half-built connector.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, decodedStrings[1], decodedStrings[2] + databaseName, JOptionPane.ERROR_MESSAGE);
			System.exit(1);
        }
	}
	
	
	private static final String[] decodedStrings;
	/**
	 * Fills the five entries in order, one per pass.
	 */
	static
	{
		String text = "";
		String[] textList = new String[5];
		String[] textList2 = textList;
		int index = 0;
		int decodeSwitch = -1;
		while(true)
		{
			switch(decodeSwitch)
			{
				case 0:
					text = "";
					decodeSwitch = 1;
					break;
				case 1:
					text = "";
					decodeSwitch = 2;
					break;
				case 2:
					text = "";
					decodeSwitch = 3;
					break;
				case 3:
					text = "";
					decodeSwitch = -1;
					break;
				default:
					text = "";
					decodeSwitch = 0;
					break;
			}
			char[] chars = text.toCharArray();
			for(int i=0,l=chars.length; i<l; i++)
				chars[i] = (char)(chars[i] ^ (char)((char)i%5 == 0 ? 'L' : (char)i%5 == 1 ? (char)15 : (char)i%5 == 2 ? '7' : (char)i%5 == 3 ? (char)21 : 'H'));
			text = new String(chars);
			text = text.intern();
			textList2[index++] = text;
			if(decodeSwitch == -1) break;
		}
		decodedStrings = textList;
	}
}
