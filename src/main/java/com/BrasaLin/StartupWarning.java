/*
 * Checks whether the environment variable named by the first decoded string is set. When it is
 * missing, a message dialog is built that includes varName, and false is returned. When
 * Settings2.strict is set, the dialog is shown regardless and true is returned.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

public class StartupWarning
{
	// constants //
	private static final String[] strings = decode(new String[] {
			"", "", "", "", "", ""
				});


	// methods //
	public static boolean checkEnvironment(String varName)
	{
		boolean ok = true;
		try
		{
			String en = System.getenv(strings[0]);
			if (!Settings2.strict)
			{
				// With Settings2.strict false, a set variable returns true straight away, with no
				// dialog.
				if (en != null)
					return ok;
				ok = false;
			}
			StringBuilder msg = new StringBuilder();
			msg.append(strings[5]);
			// varName is placed between two fixed pieces of text.
			msg.append(strings[2] + varName + strings[1]);
			msg.append(strings[4]);
			msg.append(strings[3]);
			JOptionPane.showMessageDialog(null, msg.toString());
		}
		catch (Exception ex)
		{
			// On error the exception is recorded and ok is returned as it stood.
			ExceptionMonitor.add(ex);
		}
		return ok;
	}


	/**
	 * Decodes the XOR-encoded string constants.
	 */
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int ii = 0; ii < encoded.length; ii++)
		{
			char[] chars = encoded[ii].toCharArray();
			for (int jj = 0; jj < chars.length; jj++)
			{
				int mask;
				switch (jj % 5)
				{
					case 0: mask = 44; break;
					case 1: mask = 89; break;
					case 2: mask = 77; break;
					case 3: mask = 84; break;
					default: mask = 108; break;
				}
				// Each character is XORed with a mask chosen by its position modulo 5, and the
				// results are interned.
				chars[jj] = (char) (chars[jj] ^ mask);
			}
			decoded[ii] = new String(chars).intern();
		}
		return decoded;
	}

}
