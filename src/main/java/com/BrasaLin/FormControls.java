/*
 * Groups the input controls of one form under a fixed parent panel: a button, three string combo
 * wrappers and a text field. A single method shows or hides all of them together. The button
 * caption and the first combo's argument come from a two-entry label table that is decoded once
 * when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JButton;
import javax.swing.JTextField;

public class FormControls
{
    final ParentPanel owner;
    public JButton button;
    public ComboStringListWrapper primaryCombo;
    public ComboStringListWrapper secondaryCombo;
    public JTextField textField;
    public ComboStringListWrapper tertiaryCombo;
    private static final String[] labels;
    
    protected FormControls(final ParentPanel owner) {
        this.owner = owner;
        this.button = new JButton(FormControls.labels[1]);
        this.primaryCombo = new ComboStringListWrapper(FormControls.labels[0]);
        this.secondaryCombo = new ComboStringListWrapper();
        this.textField = new JTextField("");
        this.tertiaryCombo = new ComboStringListWrapper();
    }
    
    /**
     * Applies the same visibility to all five controls, so a caller can toggle the whole group
     * with one call.
     */
    public void setControlsVisible(final boolean b) {
        this.button.setVisible(b);
        this.primaryCombo.setVisible(b);
        this.secondaryCombo.setVisible(b);
        this.textField.setVisible(b);
        this.tertiaryCombo.setVisible(b);
    }
    
    // Reverses the XOR masking of a stored text
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        // The array is filled by index before it is published to the static field. Index 1 becomes
        // the button caption and index 0 is passed to the primary combo.
        final String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        labels = decoded;
    }
}
