/*
 * Checks one environment variable and, depending on SurveyParameters.counter, either passes
 * silently or shows a message built around the given name.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

public class EnvironmentChecker {

    public static boolean checkEnvironment(String name) {
        boolean success = true;
        try {
            String envValue = System.getenv(stringTable[4]);
            // With counter 0, a set variable returns true without a dialog, while an unset one
            // shows the dialog and returns false; with any other counter the dialog is shown and
            // true is returned.
            if (SurveyParameters.counter == 0) {
                if (envValue != null) {
                    return success;
                }
                success = false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(stringTable[0]);
            sb.append(stringTable[1] + name + stringTable[3]);
            sb.append(stringTable[2]);
            sb.append(stringTable[5]);
            JOptionPane.showMessageDialog(null, sb.toString());
        } catch (Exception e) {
            // An exception is recorded, and the success value reached so far is returned.
            ExceptionMonitor.add(e);
        }
        return success;
    }

    private static final String[] stringTable = new String[6];

    // Decodes the string table with a repeating five-character XOR key.
    static {
        for (int index = 0; index < stringTable.length; index++) {
            char[] chars = "".toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] ^= (k % 5 == 0) ? 'P' : (k % 5 == 1) ? '1' : (k % 5 == 2) ? 'H' : (k % 5 == 3) ? 4 : '\\';
            }
            stringTable[index] = new String(chars).intern();
        }
    }
}
