/*
 * Groups the Swing widgets and the state object for one setting, tied to an owning SettingsPanel:
 * a check box, a value field preset to "0", a label field and a new GlobalState, all built in the
 * constructor.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class SettingsControls
{
  public JCheckBox checkBox;
  public GlobalState globalState;
  public JTextField valueField;
  public JTextField labelField;
  final SettingsPanel owner;
  
  private static final String[] decodedStrings;
  // XOR-decodes the obfuscated string table
  static
  {
    String[] encoded = { "", "" };
    decodedStrings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        // Each character is XORed with a key picked by its position modulo 5, so the keys repeat
        // every five characters; XOR with the same key gives back the input.
        switch (pos % 5) {case 0: 
          key = 23; break;case 1:  key = 82; break;case 2:  key = 34; break;case 3:  key = 57; break; default:  key = 7;
        }
        chars[pos] = (char)(chars[pos] ^ key);
      }
      decodedStrings[index] = new String(chars).intern();
    }
  }
  
  protected SettingsControls(SettingsPanel owner) {
    this.owner = owner;
    checkBox = new JCheckBox(decodedStrings[1]);
    globalState = new GlobalState();
    valueField = new JTextField("0");
    labelField = new JTextField(decodedStrings[0]);
  }
}
