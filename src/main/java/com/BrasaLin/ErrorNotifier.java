/*
 * Shows an error text in a modal Swing dialog unless an environment variable named by one decoded
 * constant is present, reporting any exception to ExceptionMonitor instead of throwing it. The
 * constants are decoded once, when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

public class ErrorNotifier {

    private static final String[] strings = {
        decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt("")
    };

    //**********************************************************************************************

    /**
     * Decode a string stored XOR-encoded with a repeating five-value key.
     */
    private static String decrypt(String encoded)
    {
        char[] chars = encoded.toCharArray();

        // Each char is XORed with the key picked by its position modulo 5, so running the same
        // routine twice restores the input.
        for (int index = 0; index < chars.length; index++) {
            int key;

            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 60;
                    break;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }

    //**********************************************************************************************

    /**
     * Show a message dialog containing the given text, unless a certain environment variable is set.
     *
     * @param errorMessage text included in the message
     * @return false if the dialog path was taken, true otherwise.
     */
    public static boolean showError(String errorMessage)
    {   
        boolean result = true;
        try {
        	// A null result means the variable is unset, which is the only case that leads to the
        	// dialog.
        	String property = System.getenv(ErrorNotifier.strings[2]);
        
        	try
        	{
	             if (property != null)
	                 return result;

	             // Set before the dialog so the method returns false even if showMessageDialog
	             // then throws.
	             result = false;
        	}
        	catch (Exception exception) {
        		throw exception;
        	}

	        // The message is the error text wrapped by two constants, followed by two more; the
	        // order of the appends fixes the layout.
	        StringBuilder builder = new StringBuilder();
	        builder.append(ErrorNotifier.strings[4]);
	        builder.append(ErrorNotifier.strings[0] + errorMessage + ErrorNotifier.strings[5]);
	        builder.append(ErrorNotifier.strings[1]);
	        builder.append(ErrorNotifier.strings[3]);

	        JOptionPane.showMessageDialog(null, builder.toString());
        } catch (Exception exception1) {
            ExceptionMonitor.add(exception1);
        }

        return result;
    }
}
