/*
 * Checks an environment variable named in the decoded string table and shows a dialog built from
 * table strings around the given label. The dialog is skipped only when the runtime flag is clear
 * and the variable is set. The result is false only when the flag is clear and the variable is
 * unset.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

public class ConfigWarning {
  private static final String[] strings;
  
  static
  {
    // Decodes the string table
    String[] table = new String[6];
    String[] encoded = { "", "", "", "", "", "" };
    String key = "rX\007)x";
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        chars[pos] = (char) (chars[pos] ^ key.charAt(pos % 5));
      }
      table[index] = new String(chars).intern();
    }
    strings = table;
  }
  
  /**
   * Returns true when the environment variable is set; otherwise shows a message mentioning the given label.
   */
  public static boolean warnIfEnvMissing(String label)
  {
    boolean result = true;
    try {
      String value = System.getenv(strings[1]);
      try {
        // When RuntimeFlags.flag is set, the variable is ignored: the dialog always appears and
        // true is returned.
        if (!RuntimeFlags.flag) {
          if (value != null) {
            return result;
          }
          result = false;
        }
      } catch (Exception exception) {
        throw exception;
      }
      


      StringBuilder message = new StringBuilder();
      message.append(strings[4]);
      message.append(strings[2] + label + strings[5]);
      message.append(strings[0]);
      message.append(strings[3]);
      
      JOptionPane.showMessageDialog(null, message.toString());
      
    }
    catch (Exception exception)
    {
      ExceptionMonitor.add(exception);
    }
    
    return result;
  }
}
