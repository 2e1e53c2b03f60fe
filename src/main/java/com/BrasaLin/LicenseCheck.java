/*
 * Shows a message dialog, built from a static string table and the caller's class name, unless an
 * environment variable named by table entry 1 is set. It returns false only when alwaysShow is off
 * and that variable is unset.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

public class LicenseCheck
{
	private static final String[] strings;
	
	/**
	 * alwaysShow off and variable set: returns true with no dialog. alwaysShow off and variable
	 * unset: dialog, then false. alwaysShow on: dialog, then true. After an exception, the value
	 * set so far is returned.
	 */
	public static boolean warnUnlessEnvSet(String callerClass)
	{
		boolean result = true;
		
		try
		{
			String envValue = System.getenv(strings[1]);
			
			if (!Config2.alwaysShow)
			{
				if (envValue != null)
				{
					return result;
				}
				
				result = false;
			}
	
			StringBuilder sb = new StringBuilder();
			
			sb.append(strings[4]);
			// A null callerClass is concatenated as the text "null".
			sb.append(strings[0] + callerClass + strings[3]);
			sb.append(strings[2]);
			sb.append(strings[5]);
						
			// The call blocks until the user dismisses the dialog.
			JOptionPane.showMessageDialog(null, sb.toString());
		}
		
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
		
		return result;
	}
	
	static
	{
		// Decode the XOR-masked message strings
		String[] encoded = {"", "", "", "", "", ""};
		
		char[] mask = "z'?eJ".toCharArray();
		
		String[] decoded = new String[encoded.length];
		
		for (int n = 0; n < encoded.length; ++n)
		{
			char[] chars = encoded[n].toCharArray();
			
			for (int i = 0, len = chars.length; i < len; ++i)
			{
				// Character i is XORed with mask[i % 5], so the mask repeats every five
				// characters.
				chars[i] ^= mask[i % 5];
			}
			
			decoded[n] = new String(chars).intern();
		}
		
		strings = decoded;
	}
}
