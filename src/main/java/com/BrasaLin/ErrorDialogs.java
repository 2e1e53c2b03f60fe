/*
 * Checks whether an environment variable named by a table entry is set and, if it is not, shows a
 * modal message that embeds the given variable name.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

public class ErrorDialogs {
	
	public static boolean showUnsetVariableWarning (String variableName) {
		// shows a message and returns false when the environment variable is not set.
		boolean envSet = true;
		try {
			String env = System.getenv(strings[4]);
			// Only with StartupState.mode 0 is the variable checked: a set variable returns true
			// with no dialog, and an unset one makes the result false. With any other mode the
			// dialog is shown and true is returned.
			if (StartupState.mode == 0) {
				if (env != null) {
					return envSet;
				}
				envSet = false;
			}
			
			StringBuilder str = new StringBuilder();
			str.append(strings[0]);
			// The caller's variableName sits between entries 3 and 1, after entry 0 and before
			// entries 2 and 5.
			str.append(strings[3] + variableName + strings[1]);
			str.append(strings[2]);
			str.append(strings[5]);
			
			JOptionPane.showMessageDialog(null, str.toString());
			
		} catch (Exception ex) {
			// If building or showing the dialog throws, the exception is recorded and the value
			// computed so far is returned.
			ExceptionMonitor.add(ex);
		}
		return envSet;
	}


	private static final String[] strings;
	static {
		String[] S = new String[] {
				"",
				"",
				"",
				"",
				"",
				""
		};
		for (int i = 0;i < S.length;i++) S[i] = decode(S[i]);
		strings = S;
	}

	// XOR-decodes an embedded string with this class's key.
	private static String decode(String s) {
		int[] key = {113, 45, 118, 13, 89};
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}
}
