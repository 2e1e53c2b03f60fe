/*
 * Bundles the option controls owned by a PanelHost3: an enabled check box, a combo wrapper and two
 * text fields. A two-entry strings table, filled by the static block when the class loads,
 * supplies the check box label and the name field's starting text. The value field always starts
 * as "0".
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class OptionsPanel {
    private static final String[] strings;
    final PanelHost3 owner;
    public JCheckBox enabledCheckBox;
    public ComboStringListWrapper comboBox;
    public JTextField valueField;
    public JTextField nameField;

    protected OptionsPanel(final PanelHost3 owner) {
        this.owner = owner;
        this.enabledCheckBox = new JCheckBox(strings[0]);
        this.comboBox = new ComboStringListWrapper();
        this.valueField = new JTextField("0");
        this.nameField = new JTextField(strings[1]);
    }

    static {
        // The first pass transforms the literal text into slot 0 through the default branch. The
        // second pass handles the next text, stores slot 1, publishes the array and ends the loop.
        String[] decryptionBuffer = new String[2];
        int cipherIndex = 0;
        String encryptedText = "+7";
        int decryptionIndex = -1;
        while (true) {
            // Get the raw encrypted string as an array of individual characters.
            final char[] buffer = encryptedText.toCharArray();

            // Run through and process each character in the cipher.
            for (int cipherOffset = 0; cipherOffset < buffer.length; cipherOffset++) {
                // Use the appropriate cipher key, depending on the index.
                int cipherKey = 0;
                // Keys repeat every five characters, so the literal's two characters use offsets 0
                // and 1, which take keys 100 and 89.
                switch (cipherOffset % 5) {
                    case 0:
                        cipherKey = 100;
                        break;
                    case 1:
                        cipherKey = 89;
                        break;
                    case 2:
                        cipherKey = 104;
                        break;
                    case 3:
                        cipherKey = 9;
                        break;
                    case 4:
                        cipherKey = 47;
                        break;
                }

                // Perform the decryption.
                buffer[cipherOffset] = (char) (buffer[cipherOffset] ^ cipherKey);
            }

            // Interning returns the shared pooled instance for equal strings.
            String plaintext = new String(buffer).intern();
            switch (decryptionIndex) {
                case 0:
                    decryptionBuffer[cipherIndex] = plaintext;
                    strings = decryptionBuffer;
                    break;
                default:
                    decryptionBuffer[cipherIndex] = plaintext;
                    cipherIndex = 1;
                    encryptedText = "";
                    decryptionIndex = 0;
                    continue;
            }
            break;
        }
    }
}
