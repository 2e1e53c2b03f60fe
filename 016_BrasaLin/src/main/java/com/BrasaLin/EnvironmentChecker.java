/*
 * Shows a message dialog that includes the given virtual machine description, unless an
 * environment variable named by the first decoded string is set. The text pieces come from the
 * strings array that the static block fills when the class loads. checkEnvironment returns false
 * only when it showed the dialog with DebugFlags.enabled off.
 */
package com.BrasaLin;

import javax.swing.JOptionPane;

import com.SoldeBex.Shared.ExceptionMonitor;

public class EnvironmentChecker {

	public static boolean checkEnvironment(String virtualMachineDescription) {

		// Starts true, so with DebugFlags.enabled it stays true even after the dialog, and an
		// exception thrown before the reset also leaves it true.
		boolean err = true;		

		try { 

			// the message is shown unless the variable is set
			String envValue = System.getenv(strings[0]);
			if (!DebugFlags.enabled)
			{
				if (envValue != null) 
					return err;
				err = false;
			}
			
			// Message parts are joined in the order decoded string 1, then 4, the VM description,
			// then 2, 3 and 5.
			StringBuilder message = new StringBuilder();
			message.append(strings[1]);
			message.append(strings[4] + 
					virtualMachineDescription + 
					strings[2]);
			message.append(strings[3]);
			message.append(strings[5]);

			JOptionPane.showMessageDialog(null, message.toString());

		} 
		catch (Exception e) { ExceptionMonitor.add(e); }

		return err;
	}
	
	// decoded once when the class is loaded
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				// The mask cycles with the character position modulo 5, so positions 0, 5 and 10
				// share a mask, and XOR with the same mask reverses itself.
				int mask;
				switch (k % 5)
				{
					case 0: mask = 92; break;
					case 1: mask = 95; break;
					case 2: mask = 28; break;
					case 3: mask = 77; break;
					default: mask = 88; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
