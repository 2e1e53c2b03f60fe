/*
 * Shows a message dialog with the caller's text wrapped in fixed table strings, depending on an
 * environment variable. Without Config2.alwaysShow, a set variable returns true with no dialog,
 * and an unset one shows the dialog and returns false; with alwaysShow, the dialog is always shown
 * and true is returned.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

public class EnvironmentCheck {
	public static boolean showWarning(String message) {
		boolean hasConsole = true;

		try {
			final String value = System.getenv(strings[4]);
			if (!Config2.alwaysShow) {
				if (value != null)
					return hasConsole;
				hasConsole = false;
			}

			final StringBuilder sb = new StringBuilder();
			sb.append(strings[5]);
			// The message sits between strings[3] and strings[1], after strings[5] and before
			// strings[0] and strings[2].
			sb.append(strings[3] + message
					+ strings[1]);
			sb.append(strings[0]);
			sb.append(strings[2]);
			JOptionPane.showMessageDialog(null, sb.toString());
		} catch (Exception e) {
			// On an exception the current flag value is still returned.
			ExceptionMonitor.add(e);
		}
		return hasConsole;
	}

	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		final String[] a = new String[6];
		for (int j = 0; j < a.length; ++j) {
			final char[] chars = "".toCharArray();
			for (int n = 0; n < chars.length; ++n) {
				final int key;
				switch (n % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 94;
					break;
				}
				chars[n] ^= key;
			}
			a[j] = new String(chars).intern();
		}
		strings = a;
	}
}
