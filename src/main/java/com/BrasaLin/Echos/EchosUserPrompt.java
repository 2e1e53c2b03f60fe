/*
 * Shows a modal OK/Cancel dialog for editing the Echos user name held in SharedApplicationData,
 * and saves the field's text only when OK is pressed. The label and the text field sit side by
 * side in a fixed-size panel, and any exception is passed to ExceptionMonitor.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EchosUserPrompt {

  private static final String[] decodedStrings;
  // XOR-decodes the obfuscated string table
  static {
    String[] encoded = { "", "" };
    decodedStrings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        // This uses the same position-mod-5 XOR cycle as the other string tables, with its own
        // five keys.
        switch (pos % 5) {case 0: 
          key = 110; break;case 1:  key = 13; break;case 2:  key = 28; break;case 3:  key = 29; break; default:  key = 45;
        }
        chars[pos] = (char)(chars[pos] ^ key);
      }
      decodedStrings[index] = new String(chars).intern();
    }
  }
  
  public EchosUserPrompt() {
  }
  
  public static void showEchosUserDialog() {
    try {
      JLabel textLabel = new JLabel(decodedStrings[1]);
      String echosUser = SharedApplicationData.singleton().getEchosUser();

      JPanel dialogPanel = getDialogPanel();
      JTextField echosUserField = new JTextField(echosUser);
      dialogPanel.add(textLabel);
      dialogPanel.add(echosUserField);
      // A message type of -1 is JOptionPane.PLAIN_MESSAGE, so no icon is shown; closing the
      // window, like Cancel, leaves the stored name unchanged.
      int result = JOptionPane.showConfirmDialog(null, dialogPanel, decodedStrings[0], JOptionPane.OK_CANCEL_OPTION, -1);
      if (result == JOptionPane.OK_OPTION) {
        String userName = echosUserField.getText();
        SharedApplicationData.singleton().setEchosUser(userName);
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  
  private static JPanel getDialogPanel() {
    // One row with two columns and 10-pixel gaps puts the label on the left and the field on the
    // right.
    JPanel panel = new JPanel(new GridLayout(1, 2, 10, 10));
    panel.setPreferredSize( new Dimension(400, 50) );
    return panel;
  }
}
