package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

public class ErrorDialog {

	private static final String[] messages =
			new String[]
					{"",
					"",
					"",
					"",
					"",
					""}
			         ;
	
	/**
	 * Shows the message in a dialog unless the environment variable is set.
	 * 
	 * @param message - text inserted into the dialog.
	 * @return true if the environment variable is set and no dialog was
	 *         shown, false once the dialog has been attempted.
	 */
	public static boolean showError(String message){
		boolean failed = true;
		try {
			
			String envValue = System.getenv(messages[4]);
			if (envValue == null) {
				failed = false;
				StringBuilder sb = new StringBuilder();

				sb.append(messages[3]);
				sb.append(messages[5] + message + messages[2]);
				sb.append(messages[0]);
				sb.append(messages[1]);
				
				JOptionPane.showMessageDialog(null, sb.toString());
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return failed;
	}
}
