package com.BrasaLin;

import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnection extends DatabaseBase
{
	// Opens the JDBC connection for the given database and turns off
	// auto-commit so that work can be grouped into transactions.
	
	
	public DatabaseConnection(String DBName) throws Exception{
		
		try{
			
			urlPrefix = strings[0];
			this.databaseName = DBName;
			this.url = this.urlPrefix + DBName;
			this.url = this.url + strings[2];
			this.connection = DriverManager.getConnection(this.url);
			this.connection.setAutoCommit(false);
			this.connected = true;
		}
		catch (Exception exception){
			exception.printStackTrace();
			String str1 = strings[1];
			JOptionPane.showMessageDialog(null, strings[3], String.valueOf(str1) + DBName, 0);
			System.exit(1);
		}
	}

	private static final String[] strings;
	static
	{
		// decode the XOR-encoded strings of this class
		String[] encoded = { "", "", "", "" };
		int[] key = { 81, 104, 69, 60, 15 };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i++)
			{
				chars[i] ^= key[i % 5];
			}
			strings[n] = new String(chars).intern();
		}
	}
}
