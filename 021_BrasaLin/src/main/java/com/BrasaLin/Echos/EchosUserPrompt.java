/*
 * Shows a modal OK/Cancel dialog where the user can view and edit the Echos user value kept in the
 * shared application data singleton. A static initializer first decodes two constants: texts[0] is
 * the label beside the text field and texts[1] is the dialog title. showUserDialog reads the
 * current value, prefills the field with it, and writes the field's text back only when OK is
 * chosen.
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
    private static final String[] texts;

    // Decodes the text constants in order.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
        // Each pass XORs the current encoded string with keys picked by position mod 5 and stores
        // the result at index. State -1 fills slot 0 and moves to state 0, which fills slot 1 and
        // leaves the loop.
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int i = 0; length > i; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 31;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            String text = new String(chars).intern();
            switch (state) {
                case 0:
                    decoded[index] = text;
                    break;
                default:
                    decoded[index] = text;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        texts = decoded;
    }

    public static void showUserDialog() {
        try {
            final int kInvisibleLabelWidthInPixels  = 100;
            final JLabel label                      = new JLabel(texts[0]);
            String user = SharedApplicationData.singleton().getEchosUser();
            final JPanel panel = new JPanel(new GridLayout(1, 2, 10, 10));
            // Preferred size is 400 by 50 pixels, because the width constant 100 is halved to give
            // the height.
            panel.setPreferredSize(new Dimension(400, kInvisibleLabelWidthInPixels / 2));
            final JTextField tf = new JTextField(user);
            panel.add(label);
            panel.add(tf);
            // A null parent makes JOptionPane use its default frame. Closing the window returns
            // CLOSED_OPTION, which, like Cancel, leaves the stored value unchanged.
            final int result = JOptionPane.showConfirmDialog(null, panel, texts[1], JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (result == JOptionPane.OK_OPTION) {
                user = tf.getText();
                SharedApplicationData.singleton().setEchosUser(user);
            }
        } catch (Exception e) {
            // Any failure inside the dialog code is passed to ExceptionMonitor and does not reach
            // the caller.
            ExceptionMonitor.add(e);
        }
    }
}
